package com.obdavia.patient.eventbus;

/**
 * Search text of the famous doctor screen. The text is kept on every event; startSearch tells whether the list reloads now.
 */
public class SearchInFamousEvent {
    private String info;
    private boolean startSearch;

    public SearchInFamousEvent(String info, boolean startSearch) {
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
