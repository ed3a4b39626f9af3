/*
 * Loads the information article list, either for the home page with a local cache, or for a
 * category with paging. loadInfoList shows cached home items before fetching. fetchInfoList builds
 * the query and brackets the request with onPageEnter and onPageExit. It then either stores and
 * shows home items, or shows or appends category items according to the mode.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.InfoListItemRepository;
import com.obdavia.core.bean.InfoListItem;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.InfoListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoListPresenter extends BasePresenter<InfoListView> {


    private InfoListItemRepository repository;
    /**
     * Mode values compared in fetchInfoList: refresh replaces the shown list, load-more appends to
     * it.
     */
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD_MORE = 1;
    public InfoListPresenter(InfoListView infoListView) {
        super(infoListView);
        repository = new InfoListItemRepository();
    }

    /**
     * For the home page the mode argument is ignored and a refresh is always fetched. Otherwise
     * the given mode is passed through and no cache is read.
     */
    public void loadInfoList(boolean isIndex, int mode){
        if (isIndex){
            // 如果有缓存, 先显示缓存
            List<InfoListItem> localListItems = repository.loadIndexInfoListItems();
            if (localListItems != null && localListItems.size() > 0){
                view.refreshInfoList(localListItems);
            }
            // 然后从远程获取，更新缓存，显示最新的
            fetchInfoList(true, InfoListPresenter.MODE_REFRESH);
        }else {
            // 直接从远程获取，显示最新的
            fetchInfoList(false, mode);
        }
    }

    private void fetchInfoList(final boolean isIndex, final int mode){
        Map<String,Object> params = new HashMap<>();
        // Home page requests send no parameters. Category requests send categoryId from getTitle
        // when non-empty, plus pageNum. pageNum is 1 on refresh and getTotalCount on load-more, so
        // a view reporting 2 requests pageNum 2.
        if (!isIndex){
            if (view.getTitle() != null && !view.getTitle().equals("")) {
                params.put("categoryId", view.getTitle());
            }
            if(mode == InfoListPresenter.MODE_REFRESH){
                params.put("pageNum",1);
            }else {
                params.put("pageNum",view.getTotalCount());
            }
        }
        repository.fetchInfoListItems(params).subscribe(new BaseSubscriber<List<InfoListItem>>() {
            @Override
            protected void prepare() {
                super.prepare();
                if (view != null) {
                    view.onPageEnter();
                }
            }

            @Override
            protected void handleData(List<InfoListItem> data) {
                if (view != null){
                    if(isIndex){
                        // 如果是首页的资讯列表，保存并显示
                        for (int i = 0; i < data.size(); i++){
                            data.get(i).setIsIndex(isIndex);
                        }
                        // Items are flagged with setIsIndex before saving. Old home items are
                        // deleted first, so the stored home set is only this fetch.
                        repository.deleteIndexInfoListItems();
                        repository.saveInfoListItems(data);
                        // 显示新的信息
                        view.showInfoList(data);
                    }else {
                        // 如果不是首页的资讯列表，那么直接显示信息
                        switch (mode){
                            // A mode other than the two constants shows nothing.
                            case MODE_REFRESH:
                                view.showInfoList(data);
                                break;
                            case MODE_LOAD_MORE:
                                view.appendInfoList(data);
                                break;
                        }
                    }
                }
            }

            @Override
            protected void showError(String message) {
                // With a null or empty message neither showError nor onPageExit is called, so the
                // state set by onPageEnter is left as is.
                if (view == null || message == null || message.equals("")){
                    return;
                }
                view.showError(message);
                view.onPageExit();
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                if (view == null || message == null || message.equals("")){
                    return;
                }
                view.onPageExit();
            }
        });
    }

}
