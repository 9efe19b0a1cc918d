package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.Phase;

import java.util.Map;

/**
 * Setting or unsetting the place index returns the keyword map that callers then pass to
 * updateUpEventKeywordsInExpressions, so expressions keep matching the new index.
 */
public interface PhaseExt extends Phase, HasErrorHandlerExt, RecursivelyInitializable {
	/**
	 * Replaces the {@link UpEventKeyword}s in all expressions according to the map
	 * 
	 * @param oldEventKeywordToNewEventKeyword map from old keywords to new ones
	 */
	void updateUpEventKeywordsInExpressions(Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword);

	@Override
	Parameter<Integer> getPlaceIdx();
	
	/**
	 * Unsets the placeIdx param.
	 * 
	 * @param keepEvents If <code>true</code>, the map will be empty and all keyword references remain the same.
	 * @return The map argument of {@link #updateUpEventKeywordsInExpressions(Map)}
	 */
	Map<UpEventKeyword, UpEventKeyword> unsetPlaceIdx(boolean keepEvents);
	
	/**
	 * Sets the placeIdx param.
	 * 
	 * @param newPlaceIndex The new place index.
	 * @return The map argument of {@link #updateUpEventKeywordsInExpressions(Map)}
	 */
	Map<UpEventKeyword, UpEventKeyword> setPlaceIdx(int newPlaceIndex);
}
