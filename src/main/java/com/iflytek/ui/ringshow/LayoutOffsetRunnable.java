/*
 * Runnable that moves the entity's top layout to vertical offset offsetY by calling layout
 * directly, keeping its current width and height.
 */
package com.iflytek.ui.ringshow;

final class LayoutOffsetRunnable implements Runnable {
    final RingShowActDetailViewEntity1 entity;
    final int offsetY;

    LayoutOffsetRunnable(RingShowActDetailViewEntity1 entity, int offset) {
        this.entity = entity;
        offsetY = offset;
    }

    @Override
    public final void run() {
        entity.topLayout.layout(0, offsetY, entity.topLayout.getWidth(), offsetY + entity.topLayout.getHeight());
    }
}
