/*
 * Maps each expression token kind to a fixed number from 0 to 23 through visitor dispatch. When a
 * token dispatches into one of these cases, the case stores the token's number in index, where the
 * caller reads it. Each case only assigns and has no other effect.
 */
package com.brarotro.tools.expr.parser;

import com.brarotro.tools.expr.analysis.AnalysisAdapter;
import com.brarotro.tools.expr.node.EOF;
import com.brarotro.tools.expr.node.TAnd;
import com.brarotro.tools.expr.node.TBang;
import com.brarotro.tools.expr.node.TComma;
import com.brarotro.tools.expr.node.TConditions;
import com.brarotro.tools.expr.node.TDot;
import com.brarotro.tools.expr.node.TDstring;
import com.brarotro.tools.expr.node.TEndswith;
import com.brarotro.tools.expr.node.TEquals;
import com.brarotro.tools.expr.node.TEqualsignorecase;
import com.brarotro.tools.expr.node.TIndexof;
import com.brarotro.tools.expr.node.TLPar;
import com.brarotro.tools.expr.node.TLastindexof;
import com.brarotro.tools.expr.node.TLength;
import com.brarotro.tools.expr.node.TNumber;
import com.brarotro.tools.expr.node.TOr;
import com.brarotro.tools.expr.node.TRPar;
import com.brarotro.tools.expr.node.TRealnumber;
import com.brarotro.tools.expr.node.TSstring;
import com.brarotro.tools.expr.node.TStartswith;
import com.brarotro.tools.expr.node.TTolowercase;
import com.brarotro.tools.expr.node.TTouppercase;
import com.brarotro.tools.expr.node.TTrim;
import com.brarotro.tools.expr.node.TVarname;

class TokenIndex extends AnalysisAdapter
{

    /**
     * Holds the number set by the last matched case. Nothing here resets it, so it keeps that
     * value until another case runs.
     */
    int index;

    public void caseTRealnumber(TRealnumber node)
    {
        // The numbers run from 0 to 23 with no gaps, one per token kind, in the order of these
        // cases. Renumbering changes the meaning of the value for any code that reads index.
        index = 0;
    }

    public void caseTNumber(TNumber node)
    {
        index = 1;
    }

    public void caseTLPar(TLPar node)
    {
        index = 2;
    }

    public void caseTRPar(TRPar node)
    {
        index = 3;
    }

    public void caseTComma(TComma node)
    {
        index = 4;
    }

    public void caseTBang(TBang node)
    {
        index = 5;
    }

    public void caseTDot(TDot node)
    {
        index = 6;
    }

    public void caseTConditions(TConditions node)
    {
        index = 7;
    }

    public void caseTAnd(TAnd node)
    {
        index = 8;
    }

    public void caseTOr(TOr node)
    {
        index = 9;
    }

    public void caseTEquals(TEquals node)
    {
        index = 10;
    }

    public void caseTEqualsignorecase(TEqualsignorecase node)
    {
        index = 11;
    }

    public void caseTLength(TLength node)
    {
        index = 12;
    }

    public void caseTEndswith(TEndswith node)
    {
        index = 13;
    }

    public void caseTStartswith(TStartswith node)
    {
        index = 14;
    }

    public void caseTTrim(TTrim node)
    {
        index = 15;
    }

    public void caseTTouppercase(TTouppercase node)
    {
        index = 16;
    }

    public void caseTTolowercase(TTolowercase node)
    {
        index = 17;
    }

    public void caseTLastindexof(TLastindexof node)
    {
        index = 18;
    }

    public void caseTIndexof(TIndexof node)
    {
        index = 19;
    }

    /**
     * Variable names, double-quoted strings and single-quoted strings get 20, 21 and 22, just
     * before EOF.
     */
    public void caseTVarname(TVarname node)
    {
        index = 20;
    }

    public void caseTDstring(TDstring node)
    {
        index = 21;
    }

    public void caseTSstring(TSstring node)
    {
        index = 22;
    }

    public void caseEOF(EOF node)
    {
        // EOF takes the last number, 23, so there are 24 distinct values.
        index = 23;
    }
}
