/*
 * Builds one greenDAO session over a database. For each of the 29 entity tables it clones a shared
 * DaoConfig, gives the clone an identity scope of the requested type, constructs the matching DAO
 * on that clone and registers the DAO under its entity class. All configs are prepared before any
 * DAO is built, and registration comes last, so the session's entity-based dispatch sees fully
 * built DAOs. Callers then reach each table through a getter, while clear() empties every identity
 * scope at once through the kept configs.
 */
package cn.nordalix.buildingqm.db.model;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Extends AbstractDaoSession, which supplies the entity-based insert, update, delete, load and
 * transaction methods that dispatch to the DAOs registered in the constructor; this class adds the
 * per-table setup, the getters and clear().
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a clone owned by this session. Besides table metadata, each carries
     * the identity scope set up in the constructor. The fields are kept after the DAOs are built
     * because clear() reaches the scopes through them, not through the DAOs.
     */
    private final DaoConfig areaDaoConfig;
    private final DaoConfig assignUserLogDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig checkItemDaoConfig;
    private final DaoConfig checkItemAttachmentDaoConfig;
    private final DaoConfig customLogDaoConfig;
    private final DaoConfig fileDeleteLogDaoConfig;
    private final DaoConfig fileDownloadLogDaoConfig;
    private final DaoConfig fileResourceDaoConfig;
    private final DaoConfig fileUploadLogDaoConfig;
    private final DaoConfig fixingPresetDaoConfig;
    private final DaoConfig httpPortInfoDaoConfig;
    private final DaoConfig issueDaoConfig;
    private final DaoConfig issueDescLogDaoConfig;
    private final DaoConfig issueLogDaoConfig;
    private final DaoConfig issueRoleDaoConfig;
    private final DaoConfig projCustomSettingDaoConfig;
    private final DaoConfig projectDaoConfig;
    private final DaoConfig projSettingDaoConfig;
    private final DaoConfig repossessionInfoDaoConfig;
    private final DaoConfig repossessionLogDaoConfig;
    private final DaoConfig repossessionMeterRecordDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig taskRoleDaoConfig;
    private final DaoConfig taskSquadDaoConfig;
    private final DaoConfig teamDaoConfig;
    private final DaoConfig teamSettingDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userCareScopeDaoConfig;

    /**
     * Assigned once in the constructor and never reassigned. Each DAO is built on its own config
     * and this session, and the getters below hand out these same objects.
     */
    private final AreaDao areaDao;
    private final AssignUserLogDao assignUserLogDao;
    private final CategoryDao categoryDao;
    private final CheckItemDao checkItemDao;
    private final CheckItemAttachmentDao checkItemAttachmentDao;
    private final CustomLogDao customLogDao;
    private final FileDeleteLogDao fileDeleteLogDao;
    private final FileDownloadLogDao fileDownloadLogDao;
    private final FileResourceDao fileResourceDao;
    private final FileUploadLogDao fileUploadLogDao;
    private final FixingPresetDao fixingPresetDao;
    private final HttpPortInfoDao httpPortInfoDao;
    private final IssueDao issueDao;
    private final IssueDescLogDao issueDescLogDao;
    private final IssueLogDao issueLogDao;
    private final IssueRoleDao issueRoleDao;
    private final ProjCustomSettingDao projCustomSettingDao;
    private final ProjectDao projectDao;
    private final ProjSettingDao projSettingDao;
    private final RepossessionInfoDao repossessionInfoDao;
    private final RepossessionLogDao repossessionLogDao;
    private final RepossessionMeterRecordDao repossessionMeterRecordDao;
    private final TaskDao taskDao;
    private final TaskRoleDao taskRoleDao;
    private final TaskSquadDao taskSquadDao;
    private final TeamDao teamDao;
    private final TeamSettingDao teamSettingDao;
    private final UserDao userDao;
    private final UserCareScopeDao userCareScopeDao;

    /**
     * daoConfigMap must hold an entry for every DAO class looked up below. Map.get returns null
     * for an absent class, and the chained clone() call then throws NullPointerException, so no
     * session is returned. The same type is passed to every config.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session stores db for its own transaction helpers and prepares the empty
        // class-to-DAO map that registerDao fills at the end. The DAOs themselves work through the
        // database held in their configs.
        super(db);

        // The session keeps what clone() returns on the map value, not the map value itself. The DAO
        // construction and clear() use only the kept object.
        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        // With IdentityScopeType.None the config ends up with no scope and entities are not
        // cached; with Session it gets a fresh cache keyed by primary key. Because the clone is
        // initialised rather than the map entry, two sessions built from the same map do not share
        // cached entities.
        areaDaoConfig.initIdentityScope(type);

        assignUserLogDaoConfig = daoConfigMap.get(AssignUserLogDao.class).clone();
        assignUserLogDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        checkItemDaoConfig = daoConfigMap.get(CheckItemDao.class).clone();
        checkItemDaoConfig.initIdentityScope(type);

        checkItemAttachmentDaoConfig = daoConfigMap.get(CheckItemAttachmentDao.class).clone();
        checkItemAttachmentDaoConfig.initIdentityScope(type);

        customLogDaoConfig = daoConfigMap.get(CustomLogDao.class).clone();
        customLogDaoConfig.initIdentityScope(type);

        // FileDeleteLog is keyed by its md5 string, so under a Session scope two loads of the same
        // md5 value return one and the same object until clear() runs.
        fileDeleteLogDaoConfig = daoConfigMap.get(FileDeleteLogDao.class).clone();
        fileDeleteLogDaoConfig.initIdentityScope(type);

        fileDownloadLogDaoConfig = daoConfigMap.get(FileDownloadLogDao.class).clone();
        fileDownloadLogDaoConfig.initIdentityScope(type);

        fileResourceDaoConfig = daoConfigMap.get(FileResourceDao.class).clone();
        fileResourceDaoConfig.initIdentityScope(type);

        fileUploadLogDaoConfig = daoConfigMap.get(FileUploadLogDao.class).clone();
        fileUploadLogDaoConfig.initIdentityScope(type);

        fixingPresetDaoConfig = daoConfigMap.get(FixingPresetDao.class).clone();
        fixingPresetDaoConfig.initIdentityScope(type);

        httpPortInfoDaoConfig = daoConfigMap.get(HttpPortInfoDao.class).clone();
        httpPortInfoDaoConfig.initIdentityScope(type);

        issueDaoConfig = daoConfigMap.get(IssueDao.class).clone();
        issueDaoConfig.initIdentityScope(type);

        issueDescLogDaoConfig = daoConfigMap.get(IssueDescLogDao.class).clone();
        issueDescLogDaoConfig.initIdentityScope(type);

        issueLogDaoConfig = daoConfigMap.get(IssueLogDao.class).clone();
        issueLogDaoConfig.initIdentityScope(type);

        issueRoleDaoConfig = daoConfigMap.get(IssueRoleDao.class).clone();
        issueRoleDaoConfig.initIdentityScope(type);

        projCustomSettingDaoConfig = daoConfigMap.get(ProjCustomSettingDao.class).clone();
        projCustomSettingDaoConfig.initIdentityScope(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        projSettingDaoConfig = daoConfigMap.get(ProjSettingDao.class).clone();
        projSettingDaoConfig.initIdentityScope(type);

        repossessionInfoDaoConfig = daoConfigMap.get(RepossessionInfoDao.class).clone();
        repossessionInfoDaoConfig.initIdentityScope(type);

        repossessionLogDaoConfig = daoConfigMap.get(RepossessionLogDao.class).clone();
        repossessionLogDaoConfig.initIdentityScope(type);

        repossessionMeterRecordDaoConfig = daoConfigMap.get(RepossessionMeterRecordDao.class).clone();
        repossessionMeterRecordDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        taskRoleDaoConfig = daoConfigMap.get(TaskRoleDao.class).clone();
        taskRoleDaoConfig.initIdentityScope(type);

        taskSquadDaoConfig = daoConfigMap.get(TaskSquadDao.class).clone();
        taskSquadDaoConfig.initIdentityScope(type);

        teamDaoConfig = daoConfigMap.get(TeamDao.class).clone();
        teamDaoConfig.initIdentityScope(type);

        teamSettingDaoConfig = daoConfigMap.get(TeamSettingDao.class).clone();
        teamSettingDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userCareScopeDaoConfig = daoConfigMap.get(UserCareScopeDao.class).clone();
        userCareScopeDaoConfig.initIdentityScope(type);

        // DAOs are built only after every scope is initialised, because AbstractDao reads the
        // identity scope from its config when it is constructed; a later initIdentityScope call
        // would not reach an already built DAO. Each DAO also receives this session while it is
        // still being constructed, so a DAO constructor that called a getter here would get null
        // for every DAO assigned further down this list.
        areaDao = new AreaDao(areaDaoConfig, this);
        assignUserLogDao = new AssignUserLogDao(assignUserLogDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        checkItemDao = new CheckItemDao(checkItemDaoConfig, this);
        checkItemAttachmentDao = new CheckItemAttachmentDao(checkItemAttachmentDaoConfig, this);
        customLogDao = new CustomLogDao(customLogDaoConfig, this);
        fileDeleteLogDao = new FileDeleteLogDao(fileDeleteLogDaoConfig, this);
        fileDownloadLogDao = new FileDownloadLogDao(fileDownloadLogDaoConfig, this);
        fileResourceDao = new FileResourceDao(fileResourceDaoConfig, this);
        fileUploadLogDao = new FileUploadLogDao(fileUploadLogDaoConfig, this);
        fixingPresetDao = new FixingPresetDao(fixingPresetDaoConfig, this);
        httpPortInfoDao = new HttpPortInfoDao(httpPortInfoDaoConfig, this);
        issueDao = new IssueDao(issueDaoConfig, this);
        issueDescLogDao = new IssueDescLogDao(issueDescLogDaoConfig, this);
        issueLogDao = new IssueLogDao(issueLogDaoConfig, this);
        issueRoleDao = new IssueRoleDao(issueRoleDaoConfig, this);
        projCustomSettingDao = new ProjCustomSettingDao(projCustomSettingDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);
        projSettingDao = new ProjSettingDao(projSettingDaoConfig, this);
        repossessionInfoDao = new RepossessionInfoDao(repossessionInfoDaoConfig, this);
        repossessionLogDao = new RepossessionLogDao(repossessionLogDaoConfig, this);
        repossessionMeterRecordDao = new RepossessionMeterRecordDao(repossessionMeterRecordDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        taskRoleDao = new TaskRoleDao(taskRoleDaoConfig, this);
        taskSquadDao = new TaskSquadDao(taskSquadDaoConfig, this);
        teamDao = new TeamDao(teamDaoConfig, this);
        teamSettingDao = new TeamSettingDao(teamSettingDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userCareScopeDao = new UserCareScopeDao(userCareScopeDaoConfig, this);

        // registerDao maps each entity class to its DAO so that session-level calls such as
        // insert(entity) or load(Class, key) can dispatch. The lookup uses the exact class, so an
        // entity class missing from this list, or a subclass of a listed one, makes those calls
        // fail with a DaoException.
        registerDao(Area.class, areaDao);
        registerDao(AssignUserLog.class, assignUserLogDao);
        registerDao(Category.class, categoryDao);
        registerDao(CheckItem.class, checkItemDao);
        registerDao(CheckItemAttachment.class, checkItemAttachmentDao);
        registerDao(CustomLog.class, customLogDao);
        registerDao(FileDeleteLog.class, fileDeleteLogDao);
        registerDao(FileDownloadLog.class, fileDownloadLogDao);
        registerDao(FileResource.class, fileResourceDao);
        registerDao(FileUploadLog.class, fileUploadLogDao);
        registerDao(FixingPreset.class, fixingPresetDao);
        registerDao(HttpPortInfo.class, httpPortInfoDao);
        registerDao(Issue.class, issueDao);
        registerDao(IssueDescLog.class, issueDescLogDao);
        registerDao(IssueLog.class, issueLogDao);
        registerDao(IssueRole.class, issueRoleDao);
        registerDao(ProjCustomSetting.class, projCustomSettingDao);
        registerDao(Project.class, projectDao);
        registerDao(ProjSetting.class, projSettingDao);
        registerDao(RepossessionInfo.class, repossessionInfoDao);
        registerDao(RepossessionLog.class, repossessionLogDao);
        registerDao(RepossessionMeterRecord.class, repossessionMeterRecordDao);
        registerDao(Task.class, taskDao);
        registerDao(TaskRole.class, taskRoleDao);
        registerDao(TaskSquad.class, taskSquadDao);
        registerDao(Team.class, teamDao);
        registerDao(TeamSetting.class, teamSettingDao);
        registerDao(User.class, userDao);
        // Registration runs after every DAO field is set, so the session's map holds no null DAO.
        // Registering the same entity class twice would keep only the later DAO.
        registerDao(UserCareScope.class, userCareScopeDao);
    }
    
    /**
     * Calls clearIdentityScope() on each of the 29 configs kept by the constructor, in the order they were built.
     * It touches neither the DAO fields nor the database handle passed to the constructor.
     */
    public void clear() {
        // Only cached objects are discarded. Entities already handed out keep their field values,
        // and the next load of the same key reads the row again and returns a new object. For
        // example, with a Session scope getIssueDao().load(k) twice gives one instance, and after
        // clear() a third load gives a different one. With IdentityScopeType.None no config has a
        // scope, and these calls change nothing.
        areaDaoConfig.clearIdentityScope();
        assignUserLogDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        checkItemDaoConfig.clearIdentityScope();
        checkItemAttachmentDaoConfig.clearIdentityScope();
        customLogDaoConfig.clearIdentityScope();
        fileDeleteLogDaoConfig.clearIdentityScope();
        fileDownloadLogDaoConfig.clearIdentityScope();
        fileResourceDaoConfig.clearIdentityScope();
        fileUploadLogDaoConfig.clearIdentityScope();
        fixingPresetDaoConfig.clearIdentityScope();
        httpPortInfoDaoConfig.clearIdentityScope();
        issueDaoConfig.clearIdentityScope();
        issueDescLogDaoConfig.clearIdentityScope();
        issueLogDaoConfig.clearIdentityScope();
        issueRoleDaoConfig.clearIdentityScope();
        projCustomSettingDaoConfig.clearIdentityScope();
        projectDaoConfig.clearIdentityScope();
        projSettingDaoConfig.clearIdentityScope();
        repossessionInfoDaoConfig.clearIdentityScope();
        repossessionLogDaoConfig.clearIdentityScope();
        repossessionMeterRecordDaoConfig.clearIdentityScope();
        taskDaoConfig.clearIdentityScope();
        taskRoleDaoConfig.clearIdentityScope();
        taskSquadDaoConfig.clearIdentityScope();
        teamDaoConfig.clearIdentityScope();
        teamSettingDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        // Each config built in the constructor needs its own line here; a config left out keeps
        // its cached entities after clear().
        userCareScopeDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor, so repeated calls give the same
     * DAO and the same identity scope. No DAO is created lazily, and none is null once the
     * constructor has returned.
     */
    public AreaDao getAreaDao() {
        return areaDao;
    }

    public AssignUserLogDao getAssignUserLogDao() {
        return assignUserLogDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CheckItemDao getCheckItemDao() {
        return checkItemDao;
    }

    public CheckItemAttachmentDao getCheckItemAttachmentDao() {
        return checkItemAttachmentDao;
    }

    public CustomLogDao getCustomLogDao() {
        return customLogDao;
    }

    public FileDeleteLogDao getFileDeleteLogDao() {
        return fileDeleteLogDao;
    }

    public FileDownloadLogDao getFileDownloadLogDao() {
        return fileDownloadLogDao;
    }

    public FileResourceDao getFileResourceDao() {
        return fileResourceDao;
    }

    public FileUploadLogDao getFileUploadLogDao() {
        return fileUploadLogDao;
    }

    public FixingPresetDao getFixingPresetDao() {
        return fixingPresetDao;
    }

    public HttpPortInfoDao getHttpPortInfoDao() {
        return httpPortInfoDao;
    }

    public IssueDao getIssueDao() {
        return issueDao;
    }

    public IssueDescLogDao getIssueDescLogDao() {
        return issueDescLogDao;
    }

    public IssueLogDao getIssueLogDao() {
        return issueLogDao;
    }

    public IssueRoleDao getIssueRoleDao() {
        return issueRoleDao;
    }

    public ProjCustomSettingDao getProjCustomSettingDao() {
        return projCustomSettingDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public ProjSettingDao getProjSettingDao() {
        return projSettingDao;
    }

    public RepossessionInfoDao getRepossessionInfoDao() {
        return repossessionInfoDao;
    }

    public RepossessionLogDao getRepossessionLogDao() {
        return repossessionLogDao;
    }

    public RepossessionMeterRecordDao getRepossessionMeterRecordDao() {
        return repossessionMeterRecordDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TaskRoleDao getTaskRoleDao() {
        return taskRoleDao;
    }

    public TaskSquadDao getTaskSquadDao() {
        return taskSquadDao;
    }

    public TeamDao getTeamDao() {
        return teamDao;
    }

    public TeamSettingDao getTeamSettingDao() {
        return teamSettingDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * Calling insert(entity) on the session and calling it on this DAO reach the same object, and
     * so the same identity scope, because registerDao stored this very instance.
     */
    public UserCareScopeDao getUserCareScopeDao() {
        return userCareScopeDao;
    }

}
