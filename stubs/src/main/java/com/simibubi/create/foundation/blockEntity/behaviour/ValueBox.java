// Stand-in for ValueBox (Create): a value slot's outline with its label, state flags and drawn contents.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.gui.AllIcons;
import net.createmod.catnip.outliner.Outline;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class ValueBox extends Outline {
    public final Component label;
    public boolean passive, wide;
    protected final AABB bounds;
    protected final BlockPos pos;
    protected ValueBoxTransform transform;

    public ValueBox(Component label, AABB bb, BlockPos pos) {
        this.label = label;
        this.bounds = bb;
        this.pos = pos;
    }

    public ValueBox passive(boolean passive) {
        this.passive = passive;
        return this;
    }

    public ValueBox wideOutline() {
        wide = true;
        return this;
    }

    public ValueBox transform(ValueBoxTransform transform) {
        this.transform = transform;
        return this;
    }

    public void renderContents(PoseStack ms, MultiBufferSource buffer) {}

    public static class ItemValueBox extends ValueBox {
        public final ItemStack stack;
        public final MutableComponent count;

        public ItemValueBox(Component label, AABB bb, BlockPos pos, ItemStack stack, MutableComponent count) {
            super(label, bb, pos);
            this.stack = stack;
            this.count = count;
        }

        @Override
        public void renderContents(PoseStack ms, MultiBufferSource buffer) {
            // Only records the count text in the buffer's drawn list; Create's ItemValueBox also
            // renders the stack itself.
            if (count != null && !count.getString().isEmpty()) buffer.drawn.add("count " + count.getString());
        }
    }

    public static class TextValueBox extends ValueBox {
        public final Component text;

        public TextValueBox(Component label, AABB bb, BlockPos pos, Component text) {
            super(label, bb, pos);
            this.text = text;
        }

        @Override
        public void renderContents(PoseStack ms, MultiBufferSource buffer) { buffer.drawn.add("text " + text.getString()); }
    }

    public static class IconValueBox extends ValueBox {
        public final AllIcons icon;

        public IconValueBox(Component label, INamedIconOptions iconValue, AABB bb, BlockPos pos) {
            super(label, bb, pos);
            icon = iconValue.getIcon();
        }

        @Override
        public void renderContents(PoseStack ms, MultiBufferSource buffer) { buffer.drawn.add("icon " + icon); }
    }
}
