/*
 * Walks a parsed expression tree depth first, but takes each node's children from last to first,
 * so a right-hand operand is reached before the left-hand one and a closing parenthesis before the
 * opening one. Every case method follows the same three steps. It calls the node's in hook, hands
 * this same adapter to the node's children through apply(this), then calls the node's out hook;
 * null children are skipped everywhere except in caseStart. Every in and out hook only forwards to
 * defaultIn or defaultOut, and those do nothing here. A subclass can therefore act on all nodes by
 * overriding those two, or on a single node type by overriding that type's own hook. The class
 * keeps no state, so any result of a walk lives in the subclass.
 */
package com.brarotro.tools.expr.analysis;

import com.brarotro.tools.expr.node.AAndRelop;
import com.brarotro.tools.expr.node.ABBoolCond;
import com.brarotro.tools.expr.node.ABangLeftRelExpr;
import com.brarotro.tools.expr.node.ABangRightRelExpr;
import com.brarotro.tools.expr.node.ABaseEqBaseCond;
import com.brarotro.tools.expr.node.ABaseLenBaseCond;
import com.brarotro.tools.expr.node.ABaseParCond;
import com.brarotro.tools.expr.node.ACiEqualsCond;
import com.brarotro.tools.expr.node.ACondition;
import com.brarotro.tools.expr.node.ACsEqualsCond;
import com.brarotro.tools.expr.node.ADString;
import com.brarotro.tools.expr.node.AEndEqualsCond;
import com.brarotro.tools.expr.node.AFunctionBaseCond;
import com.brarotro.tools.expr.node.AIndexofFunctionParam;
import com.brarotro.tools.expr.node.ALastindexofFunctionParam;
import com.brarotro.tools.expr.node.ALeftLeftRelExpr;
import com.brarotro.tools.expr.node.ALengthCond;
import com.brarotro.tools.expr.node.ALengthFunction;
import com.brarotro.tools.expr.node.ALengthLhsLhs;
import com.brarotro.tools.expr.node.ALowerFunction;
import com.brarotro.tools.expr.node.ANoparamFunctionLhs;
import com.brarotro.tools.expr.node.ANotBangCond;
import com.brarotro.tools.expr.node.ANumRhs;
import com.brarotro.tools.expr.node.AOrRelop;
import com.brarotro.tools.expr.node.APBoolCond;
import com.brarotro.tools.expr.node.AParParCond;
import com.brarotro.tools.expr.node.AParStrRhs;
import com.brarotro.tools.expr.node.AParmFunctionLhs;
import com.brarotro.tools.expr.node.ARBoolCond;
import com.brarotro.tools.expr.node.ARealRhs;
import com.brarotro.tools.expr.node.ARelExpr;
import com.brarotro.tools.expr.node.ARelRight;
import com.brarotro.tools.expr.node.ARightRightRelExpr;
import com.brarotro.tools.expr.node.ARoot;
import com.brarotro.tools.expr.node.ASString;
import com.brarotro.tools.expr.node.AStartEqualsCond;
import com.brarotro.tools.expr.node.AStrRhs;
import com.brarotro.tools.expr.node.ATrimFunction;
import com.brarotro.tools.expr.node.AUpperFunction;
import com.brarotro.tools.expr.node.AVarBaseCond;
import com.brarotro.tools.expr.node.AVarLhs;
import com.brarotro.tools.expr.node.AVarLhsLhs;
import com.brarotro.tools.expr.node.AVarRhs;
import com.brarotro.tools.expr.node.Node;
import com.brarotro.tools.expr.node.PRelRight;
import com.brarotro.tools.expr.node.Start;

/**
 * The case methods carry the walk down to the children, so a subclass that overrides one without
 * calling super, or without visiting the children itself, cuts that whole subtree out of the walk.
 * Overriding only in and out hooks keeps the traversal intact.
 */
public class ReversedDepthFirstAdapter extends AnalysisAdapter
{
    /**
     * Fires before either child of the start node is visited. Overriding it changes behaviour for
     * the start node alone; leaving it in place routes the start node through defaultIn like every
     * other node.
     */
    public void inStart(Start node)
    {
        defaultIn(node);
    }
    
    /**
     * Fires after both the end-of-input token and the root have been walked, so in a walk begun at
     * the start node it is the last hook to run.
     */
    public void outStart(Start node)
    {
        defaultOut(node);
    }
    
    /**
     * Shared fallback for every in hook in this class; the parameter is unused here, hence the
     * suppression. An override receives each node on the way down, before any of its children,
     * unless that node's own in hook is overridden without calling super.
     */
    public void defaultIn(@SuppressWarnings("unused") Node node)
    {
        // Do nothing
    }
    
    /**
     * Shared fallback for every out hook. An override receives each node on the way back up, after
     * its whole subtree has been walked, which suits bottom-up work such as combining the results
     * of children into the parent's result.
     */
    public void defaultOut(@SuppressWarnings("unused") Node node)
    {
        // Do nothing
    }
    
    @Override
    public void caseStart(Start node)
    {
        inStart(node);
        // The end-of-input token is visited before the root production because children go in
        // reverse order. Unlike the other case methods, neither child is null-checked here, so
        // both must be set or apply throws a NullPointerException.
        node.getEOF().apply(this);
        node.getPRoot().apply(this);
        outStart(node);
    }
    
    public void inARoot(ARoot node)
    {
        defaultIn(node);
    }
    
    public void outARoot(ARoot node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseARoot(ARoot node)
    {
        inARoot(node);
        // A null condition is skipped, yet the in and out hooks for the root still run, so a
        // subclass sees an empty root as an in/out pair with nothing visited in between.
        if(node.getBoolCond() != null)
        {
            node.getBoolCond().apply(this);
        }
        outARoot(node);
    }
    
    public void inARelExpr(ARelExpr node)
    {
        defaultIn(node);
    }
    
    public void outARelExpr(ARelExpr node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseARelExpr(ARelExpr node)
    {
        inARelExpr(node);
        {
            // Right-hand parts are walked by index from the end of the array: for three parts r0,
            // r1, r2 the length is 3 and i takes 2, 1, 0, so r2 is visited first and r0 last. An
            // empty list gives length 0, and the loop body never runs. Each element is cast to
            // PRelRight, so the list must hold only such nodes.
            Object[] temp = node.getRelRight().toArray();
            for(int i = temp.length-1; i >= 0 ; i--)
            {
                ((PRelRight) temp[i]).apply(this);
            }
        }
        // The left part is visited only after every right part, which finishes reversing the
        // left-then-rights order the node stores.
        if(node.getLeftRelExpr() != null)
        {
            node.getLeftRelExpr().apply(this);
        }
        outARelExpr(node);
    }
    
    public void inARelRight(ARelRight node)
    {
        defaultIn(node);
    }
    
    public void outARelRight(ARelRight node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseARelRight(ARelRight node)
    {
        inARelRight(node);
        // Within one right part the operand expression comes before the operator, so an AAndRelop
        // or AOrRelop hook fires after the expression on its own side has been walked.
        if(node.getRightRelExpr() != null)
        {
            node.getRightRelExpr().apply(this);
        }
        if(node.getRelop() != null)
        {
            node.getRelop().apply(this);
        }
        outARelRight(node);
    }
    
    public void inALeftLeftRelExpr(ALeftLeftRelExpr node)
    {
        defaultIn(node);
    }
    
    public void outALeftLeftRelExpr(ALeftLeftRelExpr node)
    {
        defaultOut(node);
    }
    
    /**
     * The left, bang-left, right and bang-right expression variants each wrap a single child. To a
     * subclass they differ only in which hook pair fires around that child, which lets it tell
     * which side and form the child came from.
     */
    @Override
    public void caseALeftLeftRelExpr(ALeftLeftRelExpr node)
    {
        inALeftLeftRelExpr(node);
        if(node.getParCond() != null)
        {
            node.getParCond().apply(this);
        }
        outALeftLeftRelExpr(node);
    }
    
    public void inABangLeftRelExpr(ABangLeftRelExpr node)
    {
        defaultIn(node);
    }
    
    public void outABangLeftRelExpr(ABangLeftRelExpr node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseABangLeftRelExpr(ABangLeftRelExpr node)
    {
        inABangLeftRelExpr(node);
        if(node.getBangCond() != null)
        {
            node.getBangCond().apply(this);
        }
        outABangLeftRelExpr(node);
    }
    
    public void inARightRightRelExpr(ARightRightRelExpr node)
    {
        defaultIn(node);
    }
    
    public void outARightRightRelExpr(ARightRightRelExpr node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseARightRightRelExpr(ARightRightRelExpr node)
    {
        inARightRightRelExpr(node);
        if(node.getParCond() != null)
        {
            node.getParCond().apply(this);
        }
        outARightRightRelExpr(node);
    }
    
    public void inABangRightRelExpr(ABangRightRelExpr node)
    {
        defaultIn(node);
    }
    
    public void outABangRightRelExpr(ABangRightRelExpr node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseABangRightRelExpr(ABangRightRelExpr node)
    {
        inABangRightRelExpr(node);
        if(node.getBangCond() != null)
        {
            node.getBangCond().apply(this);
        }
        outABangRightRelExpr(node);
    }
    
    public void inAParParCond(AParParCond node)
    {
        defaultIn(node);
    }
    
    public void outAParParCond(AParParCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAParParCond(AParParCond node)
    {
        inAParParCond(node);
        // The closing parenthesis token is visited first, then the inner condition, then the
        // opening parenthesis. A subclass that counts nesting depth from the tokens must therefore
        // treat the close as entering and the open as leaving.
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getBoolCond() != null)
        {
            node.getBoolCond().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        outAParParCond(node);
    }
    
    public void inABaseParCond(ABaseParCond node)
    {
        defaultIn(node);
    }
    
    public void outABaseParCond(ABaseParCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseABaseParCond(ABaseParCond node)
    {
        inABaseParCond(node);
        // Walks the one base condition this node holds. The base condition may itself be an
        // equality, length, function or variable form, each handled by its own case method below.
        if(node.getBaseCond() != null)
        {
            node.getBaseCond().apply(this);
        }
        outABaseParCond(node);
    }
    
    public void inABBoolCond(ABBoolCond node)
    {
        defaultIn(node);
    }
    
    public void outABBoolCond(ABBoolCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseABBoolCond(ABBoolCond node)
    {
        // The B, P and R bool-condition variants each hold a single child of a different kind. The
        // R form leads into the reversed list walk of caseARelExpr.
        inABBoolCond(node);
        if(node.getBangCond() != null)
        {
            node.getBangCond().apply(this);
        }
        outABBoolCond(node);
    }
    
    public void inAPBoolCond(APBoolCond node)
    {
        defaultIn(node);
    }
    
    public void outAPBoolCond(APBoolCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAPBoolCond(APBoolCond node)
    {
        inAPBoolCond(node);
        if(node.getParCond() != null)
        {
            node.getParCond().apply(this);
        }
        outAPBoolCond(node);
    }
    
    public void inARBoolCond(ARBoolCond node)
    {
        defaultIn(node);
    }
    
    public void outARBoolCond(ARBoolCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseARBoolCond(ARBoolCond node)
    {
        inARBoolCond(node);
        if(node.getRelExpr() != null)
        {
            node.getRelExpr().apply(this);
        }
        outARBoolCond(node);
    }
    
    public void inANotBangCond(ANotBangCond node)
    {
        defaultIn(node);
    }
    
    public void outANotBangCond(ANotBangCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseANotBangCond(ANotBangCond node)
    {
        inANotBangCond(node);
        // The operand is visited before the bang token that applies to it, so by the time
        // outANotBangCond runs, both the token and the whole operand subtree have been walked.
        if(node.getParCond() != null)
        {
            node.getParCond().apply(this);
        }
        if(node.getBang() != null)
        {
            node.getBang().apply(this);
        }
        outANotBangCond(node);
    }
    
    public void inABaseEqBaseCond(ABaseEqBaseCond node)
    {
        defaultIn(node);
    }
    
    public void outABaseEqBaseCond(ABaseEqBaseCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseABaseEqBaseCond(ABaseEqBaseCond node)
    {
        // Holds a single equality-style condition (case-sensitive, case-insensitive, ends-with or
        // starts-with) and visits it between its own hooks.
        inABaseEqBaseCond(node);
        if(node.getEqualsCond() != null)
        {
            node.getEqualsCond().apply(this);
        }
        outABaseEqBaseCond(node);
    }
    
    public void inABaseLenBaseCond(ABaseLenBaseCond node)
    {
        defaultIn(node);
    }
    
    public void outABaseLenBaseCond(ABaseLenBaseCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseABaseLenBaseCond(ABaseLenBaseCond node)
    {
        inABaseLenBaseCond(node);
        if(node.getLengthCond() != null)
        {
            node.getLengthCond().apply(this);
        }
        outABaseLenBaseCond(node);
    }
    
    public void inAFunctionBaseCond(AFunctionBaseCond node)
    {
        defaultIn(node);
    }
    
    public void outAFunctionBaseCond(AFunctionBaseCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAFunctionBaseCond(AFunctionBaseCond node)
    {
        inAFunctionBaseCond(node);
        if(node.getFunctionLhs() != null)
        {
            node.getFunctionLhs().apply(this);
        }
        outAFunctionBaseCond(node);
    }
    
    public void inAVarBaseCond(AVarBaseCond node)
    {
        defaultIn(node);
    }
    
    public void outAVarBaseCond(AVarBaseCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAVarBaseCond(AVarBaseCond node)
    {
        inAVarBaseCond(node);
        // A variable name token; its visit happens between the in and out hooks of AVarBaseCond.
        if(node.getVarname() != null)
        {
            node.getVarname().apply(this);
        }
        outAVarBaseCond(node);
    }
    
    public void inACsEqualsCond(ACsEqualsCond node)
    {
        defaultIn(node);
    }
    
    public void outACsEqualsCond(ACsEqualsCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseACsEqualsCond(ACsEqualsCond node)
    {
        inACsEqualsCond(node);
        // The six children are visited as right parenthesis, argument, left parenthesis, method
        // token, dot, then variable, so the argument value is reached before the variable it is
        // tested against. Any null child is skipped without affecting the order of the others.
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getRhs() != null)
        {
            node.getRhs().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        if(node.getEquals() != null)
        {
            node.getEquals().apply(this);
        }
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getVarLhs() != null)
        {
            node.getVarLhs().apply(this);
        }
        outACsEqualsCond(node);
    }
    
    public void inACiEqualsCond(ACiEqualsCond node)
    {
        defaultIn(node);
    }
    
    public void outACiEqualsCond(ACiEqualsCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseACiEqualsCond(ACiEqualsCond node)
    {
        // Same child order as the case-sensitive form; only the method token differs, and it is
        // read through getEqualsignorecase.
        inACiEqualsCond(node);
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getRhs() != null)
        {
            node.getRhs().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        if(node.getEqualsignorecase() != null)
        {
            node.getEqualsignorecase().apply(this);
        }
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getVarLhs() != null)
        {
            node.getVarLhs().apply(this);
        }
        outACiEqualsCond(node);
    }
    
    public void inAEndEqualsCond(AEndEqualsCond node)
    {
        defaultIn(node);
    }
    
    public void outAEndEqualsCond(AEndEqualsCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAEndEqualsCond(AEndEqualsCond node)
    {
        // Same six-step order again with the ends-with token. A subclass that overrides only
        // outAEndEqualsCond finds the argument and the variable already walked when it runs.
        inAEndEqualsCond(node);
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getRhs() != null)
        {
            node.getRhs().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        if(node.getEndswith() != null)
        {
            node.getEndswith().apply(this);
        }
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getVarLhs() != null)
        {
            node.getVarLhs().apply(this);
        }
        outAEndEqualsCond(node);
    }
    
    public void inAStartEqualsCond(AStartEqualsCond node)
    {
        defaultIn(node);
    }
    
    public void outAStartEqualsCond(AStartEqualsCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAStartEqualsCond(AStartEqualsCond node)
    {
        // Same six-step order with the starts-with token in the fourth position.
        inAStartEqualsCond(node);
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getRhs() != null)
        {
            node.getRhs().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        if(node.getStartswith() != null)
        {
            node.getStartswith().apply(this);
        }
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getVarLhs() != null)
        {
            node.getVarLhs().apply(this);
        }
        outAStartEqualsCond(node);
    }
    
    public void inALengthCond(ALengthCond node)
    {
        defaultIn(node);
    }
    
    public void outALengthCond(ALengthCond node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseALengthCond(ALengthCond node)
    {
        inALengthCond(node);
        // The right-hand value is visited first, then the comparison operator, then the left-hand
        // side. Values a subclass records in the rhs and condition out hooks are therefore already
        // available when the lhs subtree finishes.
        if(node.getRhs() != null)
        {
            node.getRhs().apply(this);
        }
        if(node.getCondition() != null)
        {
            node.getCondition().apply(this);
        }
        if(node.getLhs() != null)
        {
            node.getLhs().apply(this);
        }
        outALengthCond(node);
    }
    
    public void inALengthLhsLhs(ALengthLhsLhs node)
    {
        defaultIn(node);
    }
    
    public void outALengthLhsLhs(ALengthLhsLhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseALengthLhsLhs(ALengthLhsLhs node)
    {
        // Left-hand side of a length condition in its function form. The plain variable form below
        // wraps a single child in the same way.
        inALengthLhsLhs(node);
        if(node.getFunctionLhs() != null)
        {
            node.getFunctionLhs().apply(this);
        }
        outALengthLhsLhs(node);
    }
    
    public void inAVarLhsLhs(AVarLhsLhs node)
    {
        defaultIn(node);
    }
    
    public void outAVarLhsLhs(AVarLhsLhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAVarLhsLhs(AVarLhsLhs node)
    {
        inAVarLhsLhs(node);
        if(node.getVarLhs() != null)
        {
            node.getVarLhs().apply(this);
        }
        outAVarLhsLhs(node);
    }
    
    public void inANoparamFunctionLhs(ANoparamFunctionLhs node)
    {
        defaultIn(node);
    }
    
    public void outANoparamFunctionLhs(ANoparamFunctionLhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseANoparamFunctionLhs(ANoparamFunctionLhs node)
    {
        inANoparamFunctionLhs(node);
        // With no parameter, the walk goes closing parenthesis, opening parenthesis, function
        // node, dot, then variable, so the variable the function is applied to comes last.
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        if(node.getFunction() != null)
        {
            node.getFunction().apply(this);
        }
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getVarLhs() != null)
        {
            node.getVarLhs().apply(this);
        }
        outANoparamFunctionLhs(node);
    }
    
    public void inAParmFunctionLhs(AParmFunctionLhs node)
    {
        defaultIn(node);
    }
    
    public void outAParmFunctionLhs(AParmFunctionLhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAParmFunctionLhs(AParmFunctionLhs node)
    {
        inAParmFunctionLhs(node);
        // The parameter form adds an argument between the parentheses. The argument is visited
        // before the function-parameter node and the variable, and a null argument is skipped
        // while the other five children are still visited.
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getRhs() != null)
        {
            node.getRhs().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        if(node.getFunctionParam() != null)
        {
            node.getFunctionParam().apply(this);
        }
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getVarLhs() != null)
        {
            node.getVarLhs().apply(this);
        }
        outAParmFunctionLhs(node);
    }
    
    public void inAVarLhs(AVarLhs node)
    {
        defaultIn(node);
    }
    
    public void outAVarLhs(AVarLhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAVarLhs(AVarLhs node)
    {
        // A variable on the left of a function or condition, reduced to its name token.
        inAVarLhs(node);
        if(node.getVarname() != null)
        {
            node.getVarname().apply(this);
        }
        outAVarLhs(node);
    }
    
    public void inAStrRhs(AStrRhs node)
    {
        defaultIn(node);
    }
    
    public void outAStrRhs(AStrRhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAStrRhs(AStrRhs node)
    {
        // A bare string on the right-hand side; the string node it holds goes through the ADString
        // or ASString case below.
        inAStrRhs(node);
        if(node.getString() != null)
        {
            node.getString().apply(this);
        }
        outAStrRhs(node);
    }
    
    public void inAParStrRhs(AParStrRhs node)
    {
        defaultIn(node);
    }
    
    public void outAParStrRhs(AParStrRhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAParStrRhs(AParStrRhs node)
    {
        inAParStrRhs(node);
        // Parenthesised string: closing parenthesis, string, then opening parenthesis, matching
        // the reversed order used for every bracketed form in this class.
        if(node.getRPar() != null)
        {
            node.getRPar().apply(this);
        }
        if(node.getString() != null)
        {
            node.getString().apply(this);
        }
        if(node.getLPar() != null)
        {
            node.getLPar().apply(this);
        }
        outAParStrRhs(node);
    }
    
    public void inAVarRhs(AVarRhs node)
    {
        defaultIn(node);
    }
    
    public void outAVarRhs(AVarRhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAVarRhs(AVarRhs node)
    {
        inAVarRhs(node);
        // A variable used as a right-hand value, reduced to its name token.
        if(node.getVarname() != null)
        {
            node.getVarname().apply(this);
        }
        outAVarRhs(node);
    }
    
    public void inANumRhs(ANumRhs node)
    {
        defaultIn(node);
    }
    
    public void outANumRhs(ANumRhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseANumRhs(ANumRhs node)
    {
        // A whole-number right-hand value; only its token is visited.
        inANumRhs(node);
        if(node.getNumber() != null)
        {
            node.getNumber().apply(this);
        }
        outANumRhs(node);
    }
    
    public void inARealRhs(ARealRhs node)
    {
        defaultIn(node);
    }
    
    public void outARealRhs(ARealRhs node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseARealRhs(ARealRhs node)
    {
        inARealRhs(node);
        // A real-number right-hand value; only its token is visited.
        if(node.getRealnumber() != null)
        {
            node.getRealnumber().apply(this);
        }
        outARealRhs(node);
    }
    
    public void inACondition(ACondition node)
    {
        defaultIn(node);
    }
    
    public void outACondition(ACondition node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseACondition(ACondition node)
    {
        inACondition(node);
        // Holds the comparison operator as a single token, so a subclass reads the operator from
        // that token's visit or in outACondition.
        if(node.getConditions() != null)
        {
            node.getConditions().apply(this);
        }
        outACondition(node);
    }
    
    public void inAAndRelop(AAndRelop node)
    {
        defaultIn(node);
    }
    
    public void outAAndRelop(AAndRelop node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAAndRelop(AAndRelop node)
    {
        // The and-operator node wraps its keyword token.
        inAAndRelop(node);
        if(node.getAnd() != null)
        {
            node.getAnd().apply(this);
        }
        outAAndRelop(node);
    }
    
    public void inAOrRelop(AOrRelop node)
    {
        defaultIn(node);
    }
    
    public void outAOrRelop(AOrRelop node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAOrRelop(AOrRelop node)
    {
        // The or-operator node wraps its keyword token in the same way.
        inAOrRelop(node);
        if(node.getOr() != null)
        {
            node.getOr().apply(this);
        }
        outAOrRelop(node);
    }
    
    public void inADString(ADString node)
    {
        defaultIn(node);
    }
    
    public void outADString(ADString node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseADString(ADString node)
    {
        // Each string form holds one token. A subclass that needs the text can read it in
        // outADString or outASString, or in the enclosing rhs out hook.
        inADString(node);
        if(node.getDstring() != null)
        {
            node.getDstring().apply(this);
        }
        outADString(node);
    }
    
    public void inASString(ASString node)
    {
        defaultIn(node);
    }
    
    public void outASString(ASString node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseASString(ASString node)
    {
        // Holds its single string token, read through getSstring.
        inASString(node);
        if(node.getSstring() != null)
        {
            node.getSstring().apply(this);
        }
        outASString(node);
    }
    
    public void inALengthFunction(ALengthFunction node)
    {
        defaultIn(node);
    }
    
    public void outALengthFunction(ALengthFunction node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseALengthFunction(ALengthFunction node)
    {
        // Each no-parameter function form (length, trim, upper, lower) holds one keyword token,
        // visited between its own hooks.
        inALengthFunction(node);
        if(node.getLength() != null)
        {
            node.getLength().apply(this);
        }
        outALengthFunction(node);
    }
    
    public void inATrimFunction(ATrimFunction node)
    {
        defaultIn(node);
    }
    
    public void outATrimFunction(ATrimFunction node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseATrimFunction(ATrimFunction node)
    {
        inATrimFunction(node);
        if(node.getTrim() != null)
        {
            node.getTrim().apply(this);
        }
        outATrimFunction(node);
    }
    
    public void inAUpperFunction(AUpperFunction node)
    {
        defaultIn(node);
    }
    
    public void outAUpperFunction(AUpperFunction node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAUpperFunction(AUpperFunction node)
    {
        inAUpperFunction(node);
        if(node.getTouppercase() != null)
        {
            node.getTouppercase().apply(this);
        }
        outAUpperFunction(node);
    }
    
    public void inALowerFunction(ALowerFunction node)
    {
        defaultIn(node);
    }
    
    public void outALowerFunction(ALowerFunction node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseALowerFunction(ALowerFunction node)
    {
        inALowerFunction(node);
        if(node.getTolowercase() != null)
        {
            node.getTolowercase().apply(this);
        }
        outALowerFunction(node);
    }
    
    public void inAIndexofFunctionParam(AIndexofFunctionParam node)
    {
        defaultIn(node);
    }
    
    public void outAIndexofFunctionParam(AIndexofFunctionParam node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseAIndexofFunctionParam(AIndexofFunctionParam node)
    {
        // The index-of parameter function holds one keyword token; it is visited after the
        // argument of the enclosing AParmFunctionLhs.
        inAIndexofFunctionParam(node);
        if(node.getIndexof() != null)
        {
            node.getIndexof().apply(this);
        }
        outAIndexofFunctionParam(node);
    }
    
    public void inALastindexofFunctionParam(ALastindexofFunctionParam node)
    {
        defaultIn(node);
    }
    
    public void outALastindexofFunctionParam(ALastindexofFunctionParam node)
    {
        defaultOut(node);
    }
    
    @Override
    public void caseALastindexofFunctionParam(ALastindexofFunctionParam node)
    {
        // The last-index-of parameter function holds its keyword token and is visited the same way
        // as the index-of form.
        inALastindexofFunctionParam(node);
        if(node.getLastindexof() != null)
        {
            node.getLastindexof().apply(this);
        }
        outALastindexofFunctionParam(node);
    }
}
