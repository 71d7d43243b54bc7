package shadow.android;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for android.net.LocalSocket, whose native socket Robolectric cannot make: a Unix
 * domain socket channel, connected to the file ShadowLocalServerSocket binds for that name.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
  SocketChannel channel;

  @Implementation
  protected void connect(LocalSocketAddress endpoint) throws IOException {
    channel = SocketChannel.open(UnixDomainSocketAddress.of(ShadowLocalServerSocket.pathOf(endpoint.getName())));
  }

  @Implementation
  protected InputStream getInputStream() throws IOException {
    return Channels.newInputStream(channel);
  }

  @Implementation
  protected OutputStream getOutputStream() throws IOException {
    return Channels.newOutputStream(channel);
  }

  @Implementation
  protected void close() throws IOException {
    if (channel != null) {
      channel.close();
    }
  }
}
