/*
 * Runnable that flushes the core's buffer; any Throwable from the flush disables the sensor
 * through SensorSwitch and logs the stack trace.
 */
package jp.co.weltalin.android.sensor;

class SendTask implements Runnable {

    final SensorCore core;

    SendTask(final SensorCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        try {
            core.flushBuffer();
        } catch (Throwable e) {
            SensorSwitch.setEnabled(false);
            SensorUtil.logError(SensorUtil.getStackTraceString(e));
        }
    }
}
