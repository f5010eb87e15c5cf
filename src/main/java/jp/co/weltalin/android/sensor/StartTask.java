/*
 * Sets up the SQLite event buffer and then sends through a new DataSender; any Throwable is logged
 * and swallowed, so a failed buffer setup also skips the send.
 */
package jp.co.weltalin.android.sensor;

class StartTask implements Runnable {

    final SensorCore core;

    StartTask(final SensorCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        try {
            core.initSqliteBuffer();

            DataSender dataSender = new DataSender();
            dataSender.send();
        }catch (Throwable e) {
            SensorUtil.logException("YSSensPrivate.start.thread.run", e);
        }
    }
}
