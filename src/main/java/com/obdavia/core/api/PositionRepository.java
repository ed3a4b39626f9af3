/*
 * Fetches position titles through getUserFindApi() and keeps a local copy in a PositionDao, which
 * is taken from BaseModel's dao session when the repository is built. savePositions ignores a null
 * or empty list, and getCachedPositions reads back every row.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.Position;
import com.obdavia.core.dao.PositionDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;

public class PositionRepository extends BaseModel {

  private PositionDao positionDao = getDaoSession().getPositionDao();

  public Observable<List<Position>> loadPositions() {
    return getUserFindApi().getPositionalTitles().compose(responseTransformer());
  }

  public void savePositions(List<Position> positions) {
    if (positions == null || positions.size() == 0) {
      return;
    }

    positionDao.insertOrReplaceInTx(positions);
  }

  public List<Position> getCachedPositions() {
    return positionDao.loadAll();
  }
}
