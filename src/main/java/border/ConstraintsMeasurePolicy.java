/*
 * Sizes a layout to the width and height taken from its constraints. It ignores the child list,
 * passes no alignment lines and places nothing.
 */
package border;

import java.util.List;

import layout.LayoutPolicy;
import layout.LayoutResult;

import node.MeasureContext;

import unit.ConstraintsUtils;

import kotlin.collections.MapsKt;

public final class ConstraintsMeasurePolicy implements LayoutPolicy {
    /**
     * Shared single instance, since the policy holds no state.
     */
    public static final ConstraintsMeasurePolicy INSTANCE = new ConstraintsMeasurePolicy();


    @Override
    public final LayoutResult measure(MeasureContext scope, List list, long constraints) {
        int width = ConstraintsUtils.width(constraints);

        int height = ConstraintsUtils.height(constraints);

        EmptyPlacement content = EmptyPlacement.INSTANCE;

        return scope.layout(width, height, MapsKt.emptyMap(), content);
    }
}
