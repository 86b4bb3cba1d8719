package app.dao;

/**
 * 定时任务 DAO 接口
 */
public interface TimingTaskDao {

}
