package com.obdavia.patient.eventbus;

/**
 * Search text of the find tab. The text is kept on every event; startSearch tells whether the list reloads now.
 */
public class SearchEvent {
    private String info;
    private boolean startSearch;

    public SearchEvent(String info, boolean startSearch) {
        this.info = info;
        this.startSearch = startSearch;
    }

    public String getInfo() {
        return info;
    }

    public boolean isStartSearch() {
        return startSearch;
    }
}
