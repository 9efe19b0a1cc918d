/*
 * Serves as the central factory and registry for one abstract syntax graph. It hands out the
 * number factories and the options provider, creates labels and nodes, and builds makers,
 * rewriters, stringifiers and their settings builders bound to this Asg. Node creation interns
 * nodes in a map keyed by AsgNodeKey, so equal nodes are one shared object and each stored node
 * gets the next sequential id number. Rewriters are cached per settings, while makers,
 * stringifiers and settings builders are created anew on every call. Nodes from another Asg enter
 * only through importNode, which rebuilds them bottom-up here.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettings;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.asg.AsgNumberOptionsProvider;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettings;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifier;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettings;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettingsBuilder;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncs;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link Asg}.
 * Nodes are shared: creating a node equal to an existing one returns the existing node.
 */
public class AsgImpl implements Asg {

	/**
	 * Used only to create a fresh builder for each dump.
	 */
	private final FormattedStringService formattedStringService;
	private final GnIntFactory gnIntFactory;
	private final GnFlpFactory gnFlpFactory;
	private final AsgNumberOptionsProvider numberOptionsProvider;
	private final AsgCalculate calculate;
	/**
	 * Interning table with one entry per distinct node; every node returned by createNode is
	 * stored here.
	 */
	private final Map<AsgNodeKey, AsgNode> nodeMap;
	/**
	 * Keyed by the settings builder created in createRewriter, so a lookup relies on that
	 * builder's equals and hashCode.
	 */
	private final Map<AsgRewriteSettings, AsgRewriter> rewriterCache;
	/**
	 * Id for the next stored node; it advances only when a node is actually added, so stored ids
	 * run 0, 1, 2, ... without gaps.
	 */
	private long nextFreeIdNumber;
	
	public AsgImpl (final GnIntFactory gnIntFactory, final GnFlpFactory gnFlpFactory) {
		 Check.checkNotNull(gnIntFactory);
		 Check.checkNotNull(gnFlpFactory);
		 this.formattedStringService = FormattedStringService.createService();
		 this.gnIntFactory = gnIntFactory;
		 this.gnFlpFactory = gnFlpFactory;
		 // Must be assigned before the next line, because the AsgCalculate constructor reads the
		 // options provider back from this Asg through getNumberOptionsProvider.
		 this.numberOptionsProvider = new AsgNumberOptionsProviderImpl(this, gnIntFactory, gnFlpFactory);
		 this.calculate = new AsgCalculate(this, gnIntFactory, gnFlpFactory);
		 this.nodeMap = new HashMap<>();
		 this.rewriterCache = new HashMap<>();
		 this.nextFreeIdNumber = 0;
	}
	
	@Override
	public GnIntFactory getGenIntFactory () {
		return this.gnIntFactory;
	}
	
	@Override
	public GnFlpFactory getGenFlpFactory () {
		return this.gnFlpFactory;
	}
	
	@Override
	public AsgNumberOptionsProvider getNumberOptionsProvider () {
		return this.numberOptionsProvider;
	}
	
	@Override
	public AsgNodeLabel createNodeLabel (final String string) {
		return this.createNodeLabel(string, null);
	}
	
	@Override
	public AsgNodeLabel createNodeLabel (final GnNumber gnNumber) {
		return this.createNodeLabel(null, gnNumber);
	}
	
	@Override
	public AsgNodeLabel createNodeLabel (final String string, final GnNumber gnNumber) {
		// Labels are not interned; each call yields a new AsgNodeLabelImpl, and the one-argument
		// forms pass null for the other part.
		return new AsgNodeLabelImpl(string, gnNumber);
	}
	
	@Override
	public AsgNode createNode (final AsgNode node, final AsgNode... childNodes) {
		Check.checkNotNull(node);
		// The template must belong to this Asg; nodes from another Asg go through importNode
		// instead.
		Check.checkArgument(node.getAsg() == this);
		// Copies kind, type and label from the template but not its token, so the result carries a
		// null token.
		return this.createNode(node.getKind(), node.getType(), node.getLabel(), childNodes);
	}
	
	@Override
	public AsgNode createNode (final AsgNode node, final List<AsgNode> childNodes) {
		Check.checkNotNull(node);
		Check.checkArgument(node.getAsg() == this);
		return this.createNode(node.getKind(), node.getType(), node.getLabel(), childNodes);
	}
	
	@Override
	public AsgNode createNode (final AsgNodeKind nodeKind, final AsgNodeType nodeType, final AsgNodeLabel nodeLabel, final AsgNode... childNodes) {
		return this.createNode(nodeKind, nodeType, nodeLabel, (ExpToken) null, childNodes);
	}
	
	@Override
	public AsgNode createNode (final AsgNodeKind nodeKind, final AsgNodeType nodeType, final AsgNodeLabel nodeLabel, final List<AsgNode> childNodes) {
		return this.createNode(nodeKind, nodeType, nodeLabel, (ExpToken) null, childNodes);
	}
	
	@Override
	public AsgNode createNode (final AsgNodeKind nodeKind, final AsgNodeType nodeType, final AsgNodeLabel nodeLabel, final ExpToken expToken,
	    final AsgNode... childNodes) {
		// Create node that is not yet existent in this Asg
		final AsgNode newNode = new AsgNodeImpl(this, this.nextFreeIdNumber, nodeKind, nodeType, nodeLabel, expToken, childNodes);
		// The candidate is always built with the current counter value before the lookup; when an
		// equal node is already stored, the candidate is discarded and its id is not consumed.
		// Example: the first x gets id 0, a second equal x returns that node with the counter left
		// at 1, and the next new node gets 1.
		final AsgNodeKey nodeKey = new AsgNodeKey(newNode);
		// Return node if it already exists
		final AsgNode existingNode = this.nodeMap.get(nodeKey);
		if (existingNode != null) {
			return existingNode;
		}
		// Add newly created node
		this.nodeMap.put(nodeKey, newNode);
		// Incremented only after storing, so the stored node's id equals the counter value it was
		// built with.
		this.nextFreeIdNumber += 1;
		// Return newly created node
		return newNode;
	}
	
	@Override
	public AsgNode createNode (final AsgNodeKind nodeKind, final AsgNodeType nodeType, final AsgNodeLabel nodeLabel, final ExpToken expToken,
        final List<AsgNode> childNodes) {
		// The list is turned into an array and takes the same interning path as the varargs form.
		return this.createNode(nodeKind, nodeType, nodeLabel, expToken, AsgUtil.nodeListToArray(childNodes));
	}
	
	@Override
	public AsgNode importNode (final AsgNode node) {
		Check.checkNotNull(node);
		// Nodes already in this Asg are returned unchanged; all others are rebuilt.
		return node.getAsg() == this ? node : this.importNodeRecursively(node);
	}
	
	@Override
	public void sortNodes (final List<AsgNode> nodes) {
		// Sorts the given list in place by the nodes' own compareTo ordering.
		Collections.sort(nodes, (node1, node2) -> node1.compareTo(node2));
	}
	
	@Override
	public List<AsgNode> copyAndSortNodes (final AsgNode... nodes) {
		return this.copyAndSortNodes(AsgUtil.nodeArrayToList(nodes));
	}
	
	@Override
	public List<AsgNode> copyAndSortNodes (final Collection<AsgNode> nodes) {
		// The argument is left as it is; sorting runs on the list obtained from CollectionUtil.
		final List<AsgNode> sortedNodes = CollectionUtil.newArrayListAddAllFrom(nodes);
		this.sortNodes(sortedNodes);
		return sortedNodes;
	}
	
	private AsgNode importNodeRecursively (final AsgNode node) {
		final int numberOfChildNodes = node.getNumberOfChildNodes();
		final AsgNodeKind nodeKind = node.getKind();
		final AsgNodeType nodeType = node.getType();
		final AsgNodeLabel nodeLabel = node.getLabel();
		final ExpToken expToken = node.getToken();
		final AsgNode[] childNodes = new AsgNode[numberOfChildNodes];
		for (int i = 0; i < numberOfChildNodes; i++) {
			// Children are imported first so the rebuilt parent refers only to nodes of this Asg;
			// each level passes through createNode, so equal subtrees collapse into one shared
			// node, and the token is kept.
			childNodes[i] = this.importNodeRecursively(node.getChildNode(i));
		}
		return this.createNode(nodeKind, nodeType, nodeLabel, expToken, childNodes);
	}
	
	@Override
	public AsgMakeSettingsBuilder createMakeSettingsBuilder () {
		return new AsgMakeSettingsBuilderImpl();
	}
	
	@Override
	public AsgMakeSettingsBuilder createMakeSettingsBuilder (final AsgMakeSettings makeSettings) {
		return new AsgMakeSettingsBuilderImpl(makeSettings);
	}
	
	@Override
	public AsgMaker createMaker (final CdtVarsAndFuncs cdtVarsAndFuncs) {
		return this.createMaker(cdtVarsAndFuncs, (AsgMakeSettings) null);
	}
	
	@Override
	public AsgMaker createMaker (final CdtVarsAndFuncs cdtVarsAndFuncs, final AsgMakeSettings makeSettings) {
		// A null settings argument is passed on to AsgMakerImpl unchanged.
		return new AsgMakerImpl(this, makeSettings, cdtVarsAndFuncs);
	}
	
	@Override
	public AsgRewriteSettingsBuilder createRewriteSettingsBuilder () {
		return new AsgRewriteSettingsBuilderImpl();
	}
	
	@Override
	public AsgRewriteSettingsBuilder createRewriteSettingsBuilder (final AsgRewriteSettings rewriteSettings) {
		return new AsgRewriteSettingsBuilderImpl(rewriteSettings);
	}
	
	@Override
	public AsgRewriter createRewriter () {
		// Null settings still go through the builder and the cache in the overload below.
		return this.createRewriter((AsgRewriteSettings) null);
	}
	
	@Override
	public AsgRewriter createRewriter (final AsgRewriteSettings rewriteSettings) {
		// Create rewriteSettings
		final AsgRewriteSettings copiedRewriteSettings = this.createRewriteSettingsBuilder(rewriteSettings);
		// Create Rewriter
		AsgRewriter rewriter = this.rewriterCache.get(copiedRewriteSettings);
		// Equal settings reuse one rewriter per Asg; rewriters for differing settings stay in the
		// cache for the life of this Asg.
		if (rewriter == null) {
			rewriter = new AsgRewriterImpl(this, copiedRewriteSettings);
			this.rewriterCache.put(copiedRewriteSettings, rewriter);
		}
		return rewriter;
	}
	
	@Override
	public AsgStringifySettingsBuilder createStringifySettingsBuilder () {
		return new AsgStringifySettingsBuilderImpl();
	}
	
	@Override
	public AsgStringifySettingsBuilder createStringifySettingsBuilder (final AsgStringifySettings stringifySettings) {
		return new AsgStringifySettingsBuilderImpl(stringifySettings);
	}
	
	@Override
	public AsgStringifier createStringifier () {
		return this.createStringifier((AsgStringifySettings) null);
	}
	
	@Override
	public AsgStringifier createStringifier (final AsgStringifySettings stringifySettings) {
		// Stringifiers are not cached; each call builds a new one with the given settings, which
		// may be null.
		return new AsgStringifierImpl(this, stringifySettings);
	}
	
	@Override
	public String dumpNode (final AsgNode node) {
		// A fresh builder per call keeps each dump's output separate from earlier dumps.
		final FormattedStringBuilder formattedStringBuilder = this.formattedStringService.createBuilder();
		final AsgDumper dumper = new AsgDumper(this, formattedStringBuilder);
		dumper.dumpNode(node);
		return formattedStringBuilder.toString();
	}
	
}
