package shadow.android;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Path;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for android.net.LocalServerSocket, whose native socket Robolectric cannot make: a
 * Unix domain socket on a file named after the socket's name in the temp folder.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
  private ServerSocketChannel channel;

  static Path pathOf(String name) {
    return Path.of(System.getProperty("java.io.tmpdir"), name);
  }

  @Implementation
  protected void __constructor__(String name) throws IOException {
    Path path = pathOf(name);
    channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
    channel.bind(UnixDomainSocketAddress.of(path));
    path.toFile().deleteOnExit();
  }

  @Implementation
  protected LocalSocket accept() throws IOException {
    LocalSocket socket = new LocalSocket();
    ((ShadowLocalSocket) Shadow.extract(socket)).channel = channel.accept();
    return socket;
  }

  @Implementation
  protected void close() throws IOException {
    channel.close();
  }
}
