// Stand-in for the display vendor middleware's AIDL message callback (a device, not served): the
// middleware calls notifyMessage with a UNF_CB_ID message id and its data.
package xbh.platform.middleware;

import java.util.List;

public interface IXBHMessageListener {
    void notifyMessage(int cmd, int data1, int data2, int data3, List<String> data4);

    abstract class Stub implements IXBHMessageListener {
    }
}
