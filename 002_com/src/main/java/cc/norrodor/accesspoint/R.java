package cc.norrodor.accesspoint;

public final class R {
}
