/*
 * Builds the working DAO for each of the twelve entities from the config map a DaoMaster prepares.
 * Each shared config is cloned and given its own identity scope, then wrapped in a DAO that also
 * holds this session. That DAO is registered under its entity class so the inherited generic
 * methods can find it by an entity's type. The getters hand out these same instances for as long
 * as the session lives, all working on the one database passed in.
 */
package com.obdavia.core.dao;

import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Bank;
import com.obdavia.core.bean.Banner;
import com.obdavia.core.bean.Coupon;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Doctor;
import com.obdavia.core.bean.InfoCategory;
import com.obdavia.core.bean.InfoListItem;
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.bean.Position;
import com.obdavia.core.bean.SysNotice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity for a session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries the identity scope that its DAO
     * below uses.
     */
    private final DaoConfig areaDaoConfig;
    private final DaoConfig bankDaoConfig;
    private final DaoConfig bannerDaoConfig;
    private final DaoConfig couponDaoConfig;
    private final DaoConfig dbVersionDaoConfig;
    private final DaoConfig departmentDaoConfig;
    private final DaoConfig doctorDaoConfig;
    private final DaoConfig infoCategoryDaoConfig;
    private final DaoConfig infoListItemDaoConfig;
    private final DaoConfig medicalListItemDaoConfig;
    private final DaoConfig positionDaoConfig;
    private final DaoConfig sysNoticeDaoConfig;

    private final AreaDao areaDao;
    private final BankDao bankDao;
    private final BannerDao bannerDao;
    private final CouponDao couponDao;
    private final DbVersionDao dbVersionDao;
    private final DepartmentDao departmentDao;
    private final DoctorDao doctorDao;
    private final InfoCategoryDao infoCategoryDao;
    private final InfoListItemDao infoListItemDao;
    private final MedicalListItemDao medicalListItemDao;
    private final PositionDao positionDao;
    private final SysNoticeDao sysNoticeDao;

    /**
     * Precondition: daoConfigMap holds an entry for every DAO class listed below, as the DaoMaster
     * constructor registers; a missing one makes get return null and clone throw
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first keeps the identity scope set on the next line inside this session, so
        // sessions built from the same master do not share one entity cache.
        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        // The type given to newSession decides the scope; with IdentityScopeType.None no cache is
        // set up and every load builds a fresh object.
        areaDaoConfig.initIdentityScope(type);

        bankDaoConfig = daoConfigMap.get(BankDao.class).clone();
        bankDaoConfig.initIdentityScope(type);

        bannerDaoConfig = daoConfigMap.get(BannerDao.class).clone();
        bannerDaoConfig.initIdentityScope(type);

        couponDaoConfig = daoConfigMap.get(CouponDao.class).clone();
        couponDaoConfig.initIdentityScope(type);

        dbVersionDaoConfig = daoConfigMap.get(DbVersionDao.class).clone();
        dbVersionDaoConfig.initIdentityScope(type);

        departmentDaoConfig = daoConfigMap.get(DepartmentDao.class).clone();
        departmentDaoConfig.initIdentityScope(type);

        doctorDaoConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorDaoConfig.initIdentityScope(type);

        infoCategoryDaoConfig = daoConfigMap.get(InfoCategoryDao.class).clone();
        infoCategoryDaoConfig.initIdentityScope(type);

        infoListItemDaoConfig = daoConfigMap.get(InfoListItemDao.class).clone();
        infoListItemDaoConfig.initIdentityScope(type);

        medicalListItemDaoConfig = daoConfigMap.get(MedicalListItemDao.class).clone();
        medicalListItemDaoConfig.initIdentityScope(type);

        positionDaoConfig = daoConfigMap.get(PositionDao.class).clone();
        positionDaoConfig.initIdentityScope(type);

        sysNoticeDaoConfig = daoConfigMap.get(SysNoticeDao.class).clone();
        sysNoticeDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned config, so its reads and writes go through this session's
        // cache for that entity.
        areaDao = new AreaDao(areaDaoConfig, this);
        bankDao = new BankDao(bankDaoConfig, this);
        bannerDao = new BannerDao(bannerDaoConfig, this);
        couponDao = new CouponDao(couponDaoConfig, this);
        dbVersionDao = new DbVersionDao(dbVersionDaoConfig, this);
        departmentDao = new DepartmentDao(departmentDaoConfig, this);
        doctorDao = new DoctorDao(doctorDaoConfig, this);
        infoCategoryDao = new InfoCategoryDao(infoCategoryDaoConfig, this);
        infoListItemDao = new InfoListItemDao(infoListItemDaoConfig, this);
        medicalListItemDao = new MedicalListItemDao(medicalListItemDaoConfig, this);
        positionDao = new PositionDao(positionDaoConfig, this);
        sysNoticeDao = new SysNoticeDao(sysNoticeDaoConfig, this);

        // Maps each entity class to its DAO for the inherited generic insert, update, delete and
        // load calls; an entity class not registered here cannot be used through them.
        registerDao(Area.class, areaDao);
        registerDao(Bank.class, bankDao);
        registerDao(Banner.class, bannerDao);
        registerDao(Coupon.class, couponDao);
        registerDao(DbVersion.class, dbVersionDao);
        registerDao(Department.class, departmentDao);
        registerDao(Doctor.class, doctorDao);
        registerDao(InfoCategory.class, infoCategoryDao);
        registerDao(InfoListItem.class, infoListItemDao);
        registerDao(MedicalListItem.class, medicalListItemDao);
        registerDao(Position.class, positionDao);
        registerDao(SysNotice.class, sysNoticeDao);
    }

    /**
     * Returns the single instance built in the constructor; every call on the same session yields
     * the same DAO.
     */
    public AreaDao getAreaDao() {
        return areaDao;
    }

    public BankDao getBankDao() {
        return bankDao;
    }

    public BannerDao getBannerDao() {
        return bannerDao;
    }

    public CouponDao getCouponDao() {
        return couponDao;
    }

    public DbVersionDao getDbVersionDao() {
        return dbVersionDao;
    }

    public DepartmentDao getDepartmentDao() {
        return departmentDao;
    }

    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public InfoCategoryDao getInfoCategoryDao() {
        return infoCategoryDao;
    }

    public InfoListItemDao getInfoListItemDao() {
        return infoListItemDao;
    }

    public MedicalListItemDao getMedicalListItemDao() {
        return medicalListItemDao;
    }

    public PositionDao getPositionDao() {
        return positionDao;
    }

    /**
     * A new entity needs the same five steps as the others here: a config field, a clone with its
     * scope, the DAO, its registration and a getter.
     */
    public SysNoticeDao getSysNoticeDao() {
        return sysNoticeDao;
    }
}
