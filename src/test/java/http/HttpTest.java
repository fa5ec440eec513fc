/*
 * Unit tests for Route and FixedLengthBody, built on an okhttp3 Address. address(https) gives port
 * 443 with the default SSL socket factory, or port 80 with none. The Route tests check value
 * equality, hashing, toString and which proxy types need a tunnel. The body test checks the
 * reported length and source, and that a failing close is absorbed.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Collections;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Protocol;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.junit.Test;

public class HttpTest {
    /**
     * Unresolved, so no DNS lookup happens; unresolved addresses compare by host name and port.
     */
    private static final InetSocketAddress SOCKET = InetSocketAddress.createUnresolved("example.com", 443);
    private static final Proxy HTTP_PROXY = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy", 3128));

    private static Address address(boolean https) {
        // A non-null SSL socket factory is what makes okhttp treat the Address as HTTPS, so https
        // also switches the port between 443 and 80.
        return new Address("example.com", https ? 443 : 80, Dns.SYSTEM, SocketFactory.getDefault(),
                https ? (SSLSocketFactory) SSLSocketFactory.getDefault() : null, null, null, Authenticator.NONE, null,
                Collections.singletonList(Protocol.HTTP_1_1), Collections.singletonList(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault());
    }

    @Test
    public void routesWithEqualPartsAreEqualAndHashAlike() {
        Address address = address(true);
        Route route = new Route(address, Proxy.NO_PROXY, SOCKET);
        // A separately built but equal socket address, so equality must be by value, not identity.
        Route same = new Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("example.com", 443));
        assertEquals(route, same);
        assertEquals(route.hashCode(), same.hashCode());
        assertNotEquals(route, new Route(address, HTTP_PROXY, SOCKET));
        assertNotEquals(route, new Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("example.com", 8443)));
        // A String that matches toString must still not be equal, so equals checks the type.
        assertNotEquals(route, "Route{" + SOCKET + "}");
        assertEquals("Route{" + SOCKET + "}", route.toString());
    }

    @Test
    public void onlyHttpsBehindAnHttpProxyRequiresATunnel() {
        Proxy socks = new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("proxy", 1080));
        for (Proxy proxy : new Proxy[]{Proxy.NO_PROXY, socks, HTTP_PROXY}) {
            // Only the HTTP proxy expects true: NO_PROXY and SOCKS give false for HTTPS.
            assertEquals(proxy == HTTP_PROXY, new Route(address(true), proxy, SOCKET).requiresTunnel());
            // Plain HTTP never tunnels, whatever the proxy.
            assertFalse(new Route(address(false), proxy, SOCKET).requiresTunnel());
        }
    }

    @Test
    public void fixedLengthBodyReportsItsPartsAndClosesTheSourceQuietly() {
        // An array lets the anonymous source record the call despite the effectively-final rule.
        boolean[] closed = {false};
        BufferedSource source = Okio.buffer(new ForwardingSource(new Buffer()) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                // Throwing here shows that body.close lets the IOException go, as the test would
                // otherwise fail.
                throw new IOException("already closed");
            }
        });
        // The length comes from the constructor argument, not from the empty buffer.
        ResponseBody body = new FixedLengthBody(42, source);
        assertEquals(42, body.contentLength());
        assertSame(source, body.source());
        body.close();
        assertTrue(closed[0]);
    }
}
