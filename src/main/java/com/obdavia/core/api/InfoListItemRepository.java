/*
 * Fetches info list items from the account API and caches them through greenDAO. Besides plain
 * save and load, two helpers scan the whole cache for items flagged isIndex, one to return them
 * and one to delete them, leaving every other row in place.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.InfoListItem;
import com.obdavia.core.dao.InfoListItemDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoListItemRepository extends BaseModel {
    private InfoListItemDao infoListItemDao;

    public InfoListItemRepository() {
        super();
        infoListItemDao = getDaoSession().getInfoListItemDao();
    }

    public Observable<List<InfoListItem>> fetchInfoListItems(Map<String, Object> infoListMap) {
        return getAccountApi().fetchInfoListItems(infoListMap).compose(responseTransformer());
    }

    public void saveInfoListItems(List<InfoListItem> data) {
        if (data == null || data.size() == 0) return;
        infoListItemDao.insertOrReplaceInTx(data);
    }

    public List<InfoListItem> loadInfoListItems() {
        return infoListItemDao.loadAll();
    }

    /**
     * Filters in memory after loading every row, keeping table order.
     */
    public List<InfoListItem> loadIndexInfoListItems(){
        List<InfoListItem> indexItems=new ArrayList<InfoListItem>();
        List<InfoListItem>all=loadInfoListItems();
        // A null table result gives null rather than an empty list.
        if (all==null)return null;
        for (int i = 0; i < all.size(); i++) {
            InfoListItem item=all.get(i);
            // Only items whose isIndex flag is true are kept; e.g. of five rows with two flagged,
            // two are returned.
            if (item.getIsIndex())indexItems.add(item);
        }
        return indexItems;
    }

    /**
     * Selects the same isIndex rows as loadIndexInfoListItems, then deletes only those.
     */
    public void deleteIndexInfoListItems(){
        List<InfoListItem> indexItems=new ArrayList<InfoListItem>();
        List<InfoListItem>all=loadInfoListItems();
        if (all==null)return;
        for (int i = 0; i < all.size(); i++) {
            InfoListItem item=all.get(i);
            if (item.getIsIndex())indexItems.add(item);
        }
        // All selected rows go in one transaction; an empty selection deletes nothing.
        infoListItemDao.deleteInTx(indexItems);
    }

}
