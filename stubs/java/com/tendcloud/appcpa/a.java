// Stand-in for two members of TalkingDataAppCpa under its obfuscated name com.tendcloud.appcpa.a (not
// served by any registry): what the no-argument a() and b() do is unknown, so they are only recorded.
package com.tendcloud.appcpa;

public final class a {
    private a() { }

    public static void a() { TalkingDataAppCpa.record("a()"); }

    public static void b() { TalkingDataAppCpa.record("b()"); }
}
