/*
 * Callbacks, one per kind of search; implementing them lets code act on a search type without
 * testing its class.
 */
package janus.database.search;

/**
 * One method per search type; see {@link SearchType#accept(SearchTypeVisitor)}.
 */
public interface SearchTypeVisitor {
	void visitENDFSearch();
	void visitEXFORSearch();
	void visitCINDASearch();
	void visitResonancesSearch();
	void visitDecayLinesSearch();
}
