/*
 * Immutable value that pairs a connection address, a proxy and a resolved socket address, with
 * equality and hashing over all three fields.
 */
package http;

import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.annotation.Nullable;

public final class Route {
    public final okhttp3.Address address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;

    public Route(okhttp3.Address address, Proxy proxy, InetSocketAddress socketAddress) {
        // A null address or a null socket address throws NullPointerException before any field is
        // assigned; proxy is not checked.
        if (address == null) {
            throw new NullPointerException("address == null");
        } else if (socketAddress == null) {
            throw new NullPointerException("inetSocketAddress == null");
        } else {
            this.address = address;
            this.proxy = proxy;
            this.socketAddress = socketAddress;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Route) {
            Route other = (Route)obj;
            return other.address.equals(this.address) && other.proxy.equals(this.proxy) && other.socketAddress.equals(this.socketAddress);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the 17/31 accumulation over the same three fields that equals compares, so routes
        // that are equal get equal hashes.
        int result = 17;
        result = 31 * result + this.address.hashCode();
        result = 31 * result + this.proxy.hashCode();
        result = 31 * result + this.socketAddress.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints only the socket address and leaves out the address and the proxy.
        return "Route{" + this.socketAddress + "}";
    }

    /**
     * Needs both a non-null address.sslSocketFactory() and an HTTP proxy; DIRECT and SOCKS proxies never yield
     * true.
     */
    public boolean requiresTunnel() {
        return this.address.sslSocketFactory() != null && this.proxy.type() == Proxy.Type.HTTP;
    }
}
