package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.asg.internal.AsgImpl;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncs;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;

import java.util.Collection;
import java.util.List;

/**
 * {@link Asg}
 * <ul>
 * <li>General context for building and working with Asg nodes.</li>
 * </ul>
 */
public interface Asg {

    /**
     * Provides general context for building and working with Asg nodes.
     */
    public static Asg createAsg(
            GnIntFactory genIntFactory,
            GnFlpFactory genFlpFactory) {
        // Each call builds a separate instance around the two given factories. No default factory
        // is chosen here. Nodes and labels report the Asg that made them through getAsg(), so use
        // importNode() to bring a node built by another instance into this one.
        return new AsgImpl(genIntFactory, genFlpFactory);
    }

    /**
     * Get nodes integer factory.
     */
    public abstract GnIntFactory getGenIntFactory();

    /**
     * Get nodes floating-point factory.
     */
    public abstract GnFlpFactory getGenFlpFactory();

    /**
     * Get nodes number options provider.
     */
    public abstract AsgNumberOptionsProvider getNumberOptionsProvider();

    /**
     * Create {@link AsgNodeLabel} with the given String.
     */
    public abstract AsgNodeLabel createNodeLabel(String string);

    /**
     * Create {@link AsgNodeLabel} with the given {@link GnNumber}.
     */
    public abstract AsgNodeLabel createNodeLabel(GnNumber gnNumber);

    /**
     * Create {@link AsgNodeLabel} with the given String and {@link GnNumber}.
     */
    public abstract AsgNodeLabel createNodeLabel(String string, GnNumber gnNumber);

    /**
     * Create {@link AsgNode} with the given hints and child nodes.
     */
    public abstract AsgNode createNode(
            AsgNode hints, AsgNode... childNodes);

    /**
     * Create {@link AsgNode} with the given hints and child nodes.
     */
    public abstract AsgNode createNode(
            AsgNode hints, List<AsgNode> childNodes);

    /**
     * Create {@link AsgNode} with the given string and numeric label,
     * kind, and child nodes.
     */
    public abstract AsgNode createNode(
            AsgNodeKind kind, AsgNodeType type, AsgNodeLabel label, AsgNode... childNodes);

    /**
     * Create {@link AsgNode} with the given string and numeric label,
     * kind, and child nodes.
     */
    public abstract AsgNode createNode(
            AsgNodeKind kind, AsgNodeType type, AsgNodeLabel label, List<AsgNode> childNodes);

    /**
     * Create {@link AsgNode} with the given string and numeric label,
     * kind, and child nodes.
     * <li>With the given token providing the informations about node
     * location.</li>
     */
    public abstract AsgNode createNode(
            AsgNodeKind kind, AsgNodeType type, AsgNodeLabel label, ExpToken token,
            AsgNode... childNodes);

    /**
     * Create {@link AsgNode} with the given string and numeric label,
     * kind, and child nodes.
     * <li>With the given token providing the informations about node
     * location.</li>
     */
    public abstract AsgNode createNode(
            AsgNodeKind kind, AsgNodeType type, AsgNodeLabel label, ExpToken token,
            List<AsgNode> childNodes);

    /**
     * Create an equivalent {@link AsgNode} of the given orig node.
     */
    public abstract AsgNode importNode(AsgNode origNode);

    /**
     * Sort {@link AsgNode}s.
     */
    public abstract void sortNodes(
            List<AsgNode> destNodes);

    /**
     * Get a copy of the given nodes and sort the copy.
     */
    public abstract List<AsgNode> copyAndSortNodes(
            AsgNode... asgNodes);

    /**
     * Get a copy of the given nodes and sort the copy.
     */
    public abstract List<AsgNode> copyAndSortNodes(
            Collection<AsgNode> asgNodes);

    /**
     * Create a new {@link AsgMakeSettingsBuilder} with the
     * {@link AsgMakeSettingsFlag#getDefaultValue()} to
     * represent new {@link AsgMakeSettings}.
     */
    public abstract AsgMakeSettingsBuilder createMakeSettingsBuilder();

    /**
     * Create a new {@link AsgMakeSettingsBuilder} copying
     * the given settings to represent new {@link AsgMakeSettings}.
     */
    public abstract AsgMakeSettingsBuilder createMakeSettingsBuilder(
            AsgMakeSettings settings);

    /**
     * Create {@link AsgMaker} with {@link #createMakeSettingsBuilder()}.
     */
    public abstract AsgMaker createMaker(
            CdtVarsAndFuncs varsAndFuncs);

    /**
     * Create {@link AsgMaker} with the given settings.
     */
    public abstract AsgMaker createMaker(
            CdtVarsAndFuncs varsAndFuncs, AsgMakeSettings makeSettings);

    /**
     * Create a new {@link AsgRewriteSettingsBuilder} with the
     * {@link AsgRewriteSettingsFlag#getDefaultValue()} to
     * represent new {@link AsgRewriteSettings}.
     */
    public abstract AsgRewriteSettingsBuilder createRewriteSettingsBuilder();

    /**
     * Create a new {@link AsgRewriteSettingsBuilder} copying
     * the given settings to represent new {@link AsgRewriteSettings}.
     */
    public abstract AsgRewriteSettingsBuilder createRewriteSettingsBuilder(
            AsgRewriteSettings settings);

    /**
     * Create {@link AsgRewriter} with {@link #createRewriteSettingsBuilder()}.
     */
    public abstract AsgRewriter createRewriter();

    /**
     * Create {@link AsgRewriter} with the given settings.
     */
    public abstract AsgRewriter createRewriter(AsgRewriteSettings rewriteSettings);

    /**
     * Create a new {@link AsgStringifySettingsBuilder} with the
     * {@link AsgStringifySettingsFlag#getDefaultValue()} to
     * represent new {@link AsgStringifySettings}.
     */
    public abstract AsgStringifySettingsBuilder createStringifySettingsBuilder();

    /**
     * Create a new {@link AsgStringifySettingsBuilder} copying
     * the given settings to represent new {@link AsgStringifySettings}.
     */
    public abstract AsgStringifySettingsBuilder createStringifySettingsBuilder(
            AsgStringifySettings settings);

    /**
     * Create {@link AsgStringifier} with {@link #createStringifySettingsBuilder()}.
     */
    public abstract AsgStringifier createStringifier();

    /**
     * Create {@link AsgStringifier} with the given settings.
     */
    public abstract AsgStringifier createStringifier(
            AsgStringifySettings stringifySettings);

    /**
     * Dump the given node into a string for debugging purposes.
     */
    public abstract String dumpNode(AsgNode asgNode);

}
