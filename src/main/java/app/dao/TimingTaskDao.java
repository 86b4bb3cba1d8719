package app.dao;

import com.rest.phone.entity.TimingTask;

/**
 * 定时任务 DAO 接口
 */
public interface TimingTaskDao {

    /**
     * Inserts the task, or replaces the row with its id, and returns the row id.
     */
    long insert(TimingTask timingTask);
}
