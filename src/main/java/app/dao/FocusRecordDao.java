package app.dao;

/**
 * 专注记录 DAO 接口
 */
public interface FocusRecordDao {
}
