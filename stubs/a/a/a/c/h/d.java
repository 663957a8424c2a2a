package a.a.a.c.h;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): the load info handed to adapter
 * load listeners, under the short names the SDK gives it. The stand-in never loads through
 * adapters, so nothing makes one here.
 */
public class d {
    private final String a;
    private final String b;
    private final String c;
    private final String d;
    private final String h;

    public d(String a, String b, String c, String d, String h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.h = h;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }

    public String d() {
        return d;
    }

    public String h() {
        return h;
    }
}
