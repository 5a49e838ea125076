// Stand-in for Volley's Response (shrunk name o): its two listener interfaces under their shrunk names.
package com.a.a;

public class o {

    public interface b_2<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(t error);
    }
}
