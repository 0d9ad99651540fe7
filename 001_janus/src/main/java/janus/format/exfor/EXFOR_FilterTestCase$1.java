package janus.format.exfor;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;

/**
 * Output for tests: records are dropped, and only dictionary lookups matter.
 */
class EXFOR_FilterTestCase$1
implements FormatFilterOutput {
  private final EXFOR_FilterTestCase testCase;

  EXFOR_FilterTestCase$1(EXFOR_FilterTestCase eXFOR_FilterTestCase) {
    this.testCase = eXFOR_FilterTestCase;
  }

  @Override
  public ArcDicProvider getDicProvider() throws FormatFilterOutputException {
    // Dictionaries come from one shared resource-backed provider.
    return ArcDicResourceProvider.INSTANCE;
  }

  @Override
  public void put(AbsoluteRefs absoluteRefs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
  }
}
