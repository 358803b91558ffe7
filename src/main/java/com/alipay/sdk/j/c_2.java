/*
 * Runnable that dismisses the owner's c once it exists, ignoring any exception from the dismiss.
 */
package com.alipay.sdk.j;

/**
 * 关闭对话框的 task
 */
final class c_2 implements Runnable {
    final a_2 a;

    c_2(a_2 owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        if (this.a.c != null) {
            try {
                this.a.c.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
