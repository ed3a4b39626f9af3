/*
 * Fetches system notices and marks them read through getAccountApi(). Notices are kept locally in
 * a SysNoticeDao, which is taken from BaseModel's dao session when the repository is built.
 * saveSysNotices ignores a null or empty list and otherwise inserts or replaces all of them in one
 * transaction, and deleteSysNotices removes a list in one transaction.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.SysNotice;
import com.obdavia.core.dao.SysNoticeDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;
import java.util.Map;

public class SysNoticeRepository extends BaseModel {

  private SysNoticeDao sysNoticeDao = getDaoSession().getSysNoticeDao();

  public Observable<List<SysNotice>> getSysNotices(Map<String, Object> params) {
    return getAccountApi().getSysNotices(params).compose(responseTransformer());
  }

  public Observable<Void> markSysNoticeRead(Map<String, Object> params) {
    return getAccountApi().markSysNoticeRead(params).compose(responseTransformer());
  }

  public void saveSysNotices(List<SysNotice> sysNotices) {
    if (sysNotices == null || sysNotices.size() == 0) {
      return;
    }

    sysNoticeDao.insertOrReplaceInTx(sysNotices);
  }

  public void deleteSysNotices(List<SysNotice> sysNotices) {
    sysNoticeDao.deleteInTx(sysNotices);
  }

  public List<SysNotice> getCachedSysNotices() {
    return sysNoticeDao.loadAll();
  }

  /**
   * This matches rows whose noticeId equals id, and distinct() keeps repeated identical rows out
   * of the result.
   */
  public List<SysNotice> findSysNoticesByKey(String id) {
    return sysNoticeDao
        .queryBuilder()
        .where(SysNoticeDao.Properties.noticeId.eq(id))
        .distinct()
        .list();
  }
}
