// The start: runs the app under Robolectric, its host here, against the stand-in server, from the
// launcher of its manifest, and prints each screen that it reaches.
// Run it with: mvn -q test -Dtest=AppStart
package stubs.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * Starts the shared server first, then launches the host with print on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer.shared();
        AppHost host = new AppHost();
        host.print = true;
        host.launch();
    }
}
