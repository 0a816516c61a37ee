/*
 * Package-private class declared with no fields, constructors or methods.
 */
package com.brarotro.tools.expr.node;

class ARelExprClosure {}
