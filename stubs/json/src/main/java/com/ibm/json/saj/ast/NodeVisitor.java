/*
 * Stands in for the com.ibm.json.saj JSON API: the visitor every tree node accepts. Writers
 * (compact, pretty, or the callers' own) implement it.
 */
package com.ibm.json.saj.ast;

import com.ibm.json.saj.SajException;

public interface NodeVisitor
{
    void visit(ObjectNode node) throws SajException;

    void visit(PropertyNode node) throws SajException;

    void visit(IdentifierNode node) throws SajException;

    void visit(ArrayNode node) throws SajException;

    void visit(NumberNode node) throws SajException;

    void visit(StringNode node) throws SajException;

    void visit(TrueNode node) throws SajException;

    void visit(FalseNode node) throws SajException;

    void visit(NullNode node) throws SajException;
}
