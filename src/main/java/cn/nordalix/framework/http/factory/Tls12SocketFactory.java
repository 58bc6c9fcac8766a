/*
 * Decorates another SSLSocketFactory. Every createSocket overload delegates and then passes the
 * new socket through patch, which adds TLSv1.2 to the socket's enabled protocols. Cipher suite
 * queries go straight to the delegate. A socket that is not an SSLSocket is returned unchanged.
 */
package cn.nordalix.framework.http.factory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so that every socket it makes has TLS 1.2 enabled besides the protocols
 * already enabled, which stay available as a fallback. Android 4.1 to 5.0 support TLS 1.2 but do
 * not turn it on.
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * The standard JSSE protocol name.
     */
    private static final String TLS_V12 = "TLSv1.2";

    /**
     * Makes every socket; this class only adjusts the protocols of the sockets it returns.
     */
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered overload wraps an existing connected socket s; autoClose decides whether
        // closing the result also closes s.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket s) {
        if (s instanceof SSLSocket) {
            SSLSocket socket = (SSLSocket) s;
            // A LinkedHashSet keeps the delegate's order and drops a duplicate. For example,
            // [TLSv1, TLSv1.1] becomes [TLSv1, TLSv1.1, TLSv1.2], and a list that already holds
            // TLSv1.2 stays the same.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(socket.getEnabledProtocols()));
            protocols.add(TLS_V12);
            // setEnabledProtocols throws IllegalArgumentException for a protocol the socket does
            // not support.
            socket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return s;
    }
}
