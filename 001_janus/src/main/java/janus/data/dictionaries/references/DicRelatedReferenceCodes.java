/*
 * Looks up related reference codes by key: getEntryAdapter wraps the entry that getEntry returns
 * in a new RelatedReferenceCode, and getRelatedReferenceCode casts the result back to that type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The related references dictionary, 17.
 */
public class DicRelatedReferenceCodes extends ArcDicAdapter
{
	public DicRelatedReferenceCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public RelatedReferenceCode getRelatedReferenceCode(String key)
	{
		return (RelatedReferenceCode) getEntryAdapter(key);
	}
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new RelatedReferenceCode(getEntry(key));
	}
}
