// Stand-in for the display vendor middleware's AIDL interface of its input source functions (a device, not
// served). API hands it out; the project calls none of its members, so it has none.
package xbh.platform.middleware;

public interface IInputSourceAidlInterface {
}
