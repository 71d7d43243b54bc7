// Stand-in for the display vendor's middleware service (the ROM's "xbh" system service, a device
// that can't be had here). Its function interface records each call (form, id, arguments) in
// calls and answers it with what was set for the id by answer(), else false, 0, 0 or "". send()
// is the middleware raising a message: it reaches each listener registered for that message id.
package android.app.xbh;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import xbh.platform.middleware.IAppCommAidlInterface;
import xbh.platform.middleware.IDeviceAidlInterface;
import xbh.platform.middleware.IInputSourceAidlInterface;
import xbh.platform.middleware.INetWorkAidlInterface;
import xbh.platform.middleware.IPictureAidlInterface;
import xbh.platform.middleware.ISoundAidlInterface;
import xbh.platform.middleware.ISystemAidlInterface;
import xbh.platform.middleware.IXBHFunctionAidlInterface;
import xbh.platform.middleware.IXBHMessageListener;

public class XbhServiceManager {
    /** One function call; toString gives "form id i1 i2 i3 s", e.g. "B 32793 1 0 0 null". */
    public static final class Call {
        public final char form;
        public final int id, i1, i2, i3;
        public final String s;

        Call(char form, int id, int i1, int i2, int i3, String s) {
            this.form = form;
            this.id = id;
            this.i1 = i1;
            this.i2 = i2;
            this.i3 = i3;
            this.s = s;
        }

        @Override
        public String toString() {
            return form + " " + id + " " + i1 + " " + i2 + " " + i3 + " " + s;
        }
    }

    /** Works out the answer to a call: a Boolean, Integer, Float or String matching its form. */
    public interface Answer {
        Object answer(Call call);
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<Integer, Answer> answers = new ConcurrentHashMap<>();
    private final Map<IXBHMessageListener, Set<Integer>> listeners = new LinkedHashMap<>();
    private final Middleware middleware = new Middleware();

    public void answer(int id, Answer answer) {
        answers.put(id, answer);
    }

    public void answer(int id, Object value) {
        answers.put(id, call -> value);
    }

    /** Forgets the recorded calls and the answers set; registered listeners stay. */
    public void reset() {
        calls.clear();
        answers.clear();
    }

    public void send(int cmd, int data1, int data2, int data3, List<String> data4) {
        List<IXBHMessageListener> to = new ArrayList<>();
        synchronized (listeners) {
            listeners.forEach((listener, ids) -> {
                if (ids.contains(cmd)) to.add(listener);
            });
        }
        for (IXBHMessageListener listener : to) {
            listener.notifyMessage(cmd, data1, data2, data3, data4);
        }
    }

    public void registerMiddlewareListener(int filter, IXBHMessageListener listener) {
        synchronized (listeners) {
            listeners.computeIfAbsent(listener, l -> new LinkedHashSet<>()).add(filter);
        }
    }

    public void unregisterMiddlewareListener(IXBHMessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public IXBHFunctionAidlInterface getFuncAPI() {
        return middleware;
    }

    public IAppCommAidlInterface getAppCommAPI() {
        return middleware;
    }

    public ISoundAidlInterface getSoundAPI() {
        return middleware;
    }

    public ISystemAidlInterface getSystemAPI() {
        return middleware;
    }

    public IPictureAidlInterface getPictureAPI() {
        return middleware;
    }

    public IDeviceAidlInterface getDeviceAPI() {
        return middleware;
    }

    public IInputSourceAidlInterface getInputSourceAPI() {
        return middleware;
    }

    public INetWorkAidlInterface getNetWorkAPI() {
        return middleware;
    }

    private Object call(char form, int id, int i1, int i2, int i3, String s, Object plain) {
        Call call = new Call(form, id, i1, i2, i3, s);
        calls.add(call);
        Answer answer = answers.get(id);
        return answer == null ? plain : answer.answer(call);
    }

    /** The middleware process: one object serves every interface. */
    private final class Middleware implements IXBHFunctionAidlInterface, IAppCommAidlInterface,
            ISoundAidlInterface, ISystemAidlInterface, IPictureAidlInterface, IDeviceAidlInterface,
            IInputSourceAidlInterface, INetWorkAidlInterface {
        @Override
        public boolean executeFunc_B(int id, int i1, int i2, int i3, String s) {
            return (Boolean) call('B', id, i1, i2, i3, s, false);
        }

        @Override
        public int executeFunc_I(int id, int i1, int i2, int i3, String s) {
            return (Integer) call('I', id, i1, i2, i3, s, 0);
        }

        @Override
        public float executeFunc_F(int id, int i1, int i2, int i3, String s) {
            return (Float) call('F', id, i1, i2, i3, s, 0f);
        }

        @Override
        public String executeFunc_S(int id, int i1, int i2, int i3, String s) {
            return (String) call('S', id, i1, i2, i3, s, "");
        }
    }
}
