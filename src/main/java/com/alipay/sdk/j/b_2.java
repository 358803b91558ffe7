/*
 * Runnable that creates the owner's c from d on first run, sets b as its cancelable flag, then
 * shows it unless already showing, swallowing any exception.
 */
package com.alipay.sdk.j;

/**
 * 显示对话框的 task
 */
final class b_2 implements Runnable {
    final a_2 a;

    b_2(a_2 owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        if (this.a.c == null) {
            this.a.c = this.a.new a_3(this.a.d);
            this.a.c.setCancelable(this.a.b);
        }
        try {
            if (!this.a.c.isShowing()) {
                this.a.c.show();
            }
        } catch (Exception e) {
        }
    }
}
