// Stand-in for Mojang's PoseStack: a stack of 2D translate-and-scale transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private record Pose(double tx, double ty, double sx, double sy) { }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(0, 0, 1, 1)); }

    public void m_85836_() { stack.push(stack.peek()); }

    public void m_85849_() { stack.pop(); }

    /**
     * z is ignored in this stub, while Mojang's PoseStack translates in three dimensions.
     */
    public void m_85837_(double x, double y, double z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx + x * p.sx, p.ty + y * p.sy, p.sx, p.sy));
    }

    public void m_85841_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx, p.ty, p.sx * x, p.sy * y));
    }

    public int transformX(double x) { return (int) Math.round(stack.peek().tx + x * stack.peek().sx); }

    public int transformY(double y) { return (int) Math.round(stack.peek().ty + y * stack.peek().sy); }
}
