/*
 * Holds the factory and the property setters the composer calls for a LayoutNode; one creates the
 * node and each of the others assigns a single property.
 */
package node

import layout.LayoutNode
import layout.LayoutPolicy
import modifier.ComposeModifier

/**
 * How the composer creates a LayoutNode and sets each of its properties.
 */
object ComposeNodes {
    val nodeFactory: () -> LayoutNode = { LayoutNode() }

    /**
     * measurePolicy is lateinit, so it must be set before LayoutNode.measure reads it.
     */
    val setMeasurePolicy: (LayoutNode, LayoutPolicy) -> Unit = { node, policy -> node.measurePolicy = policy }

    val setLocalMap: (LayoutNode, Map<Any, Any?>) -> Unit = { node, map -> node.localMap = map }

    val setModifier: (LayoutNode, ComposeModifier) -> Unit = { node, modifier -> node.modifier = modifier }

    val setCompositeKeyHash: (LayoutNode, Int) -> Unit = { node, hash -> node.compositeKeyHash = hash }
}
