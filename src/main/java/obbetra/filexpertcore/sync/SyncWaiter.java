/*
 * Runnable that blocks its thread until the service's running flag turns false, checking every 10
 * seconds. An interrupt is printed and the wait goes on.
 */
package obbetra.filexpertcore.sync;

class SyncWaiter implements Runnable {

    final SyncService service;

    SyncWaiter(SyncService service) {

        this.service = service;
    }

    public void run() {

        while (service.running) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
