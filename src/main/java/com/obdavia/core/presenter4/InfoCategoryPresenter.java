/*
 * Shows cached info categories, then fetches the current list and shows it. loadInfoCategories
 * appends any stored categories to the view, then sends a request with an empty parameter map.
 * Fetched data is saved to the repository and passed to showCategories, and only non-empty error
 * messages reach the view.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.InfoCategoryRepository;
import com.obdavia.core.bean.InfoCategory;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.InfoCategoryView;

import java.util.HashMap;
import java.util.List;

public class InfoCategoryPresenter extends BasePresenter<InfoCategoryView> {

    private InfoCategoryRepository repository;
    public InfoCategoryPresenter(InfoCategoryView infoCategoryView) {
        super(infoCategoryView);
        repository = new InfoCategoryRepository();
    }

    public void loadInfoCategories(){
        // 如果有缓存，就读取显示缓存
        List<InfoCategory> localCategories = repository.loadInfoCategories();
        if(localCategories != null && localCategories.size() != 0){
            view.appendCategories(localCategories);
        }

        // No filters are sent; the map stays empty.
        HashMap<String,Object> params = new HashMap<>();
        repository.fetchInfoCategories(params).subscribe(new BaseSubscriber<List<InfoCategory>>() {

            @Override
            protected void handleData(List<InfoCategory> data) {
                // The fetched list is saved before it is shown, with no separate clear call
                // beforehand.
                repository.saveInfoCategories(data);
                if (view != null) {
                    view.showCategories(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null && message != null && !message.equals("")) {
                    view.showError(message);
                }
            }
        });
    }
}
