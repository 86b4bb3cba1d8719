/*
 * Inserts one FocusRecord through the application's record DAO when run. Because it is a Runnable,
 * the caller chooses the thread.
 */
package app.service;

import com.rest.phone.ProjectApplication;
import com.rest.phone.entity.FocusRecord;
import com.rest.phone.service.FloatViewService;

import app.dao.FocusRecordDao;
import app.dao.FocusRecordDaoImpl;

public class FloatSaveFocusTask implements Runnable {

    public final FocusRecord record;

    public FloatSaveFocusTask(FloatViewService service, FocusRecord record) {
        this.record = record;
    }

    @Override
    public void run() {
        // The DAO is cast to FocusRecordDaoImpl to use its array-based insertAll, which gets the
        // single record as a one-element array.
        FocusRecordDao recordDao = ProjectApplication.instance.getRecordDao();
        ((FocusRecordDaoImpl) recordDao).insertAll(new FocusRecord[]{record});
    }
}
