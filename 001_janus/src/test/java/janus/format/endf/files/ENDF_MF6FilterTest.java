/*
 * Parses one MF6/MT2 section and checks the computed double-differential production cross section
 * that the filter adds to the product node. The test collects the puts, then answers the computed
 * data's lookups through a reflective proxy of JanisReadConnection that serves the cross section
 * and the product's own datas. setOrigin must be given that connection before getFunction is
 * evaluated.
 */
package janus.format.endf.files;

import static org.junit.Assert.assertEquals;

import janus.connection.JanisReadConnection;
import janus.data.Data;
import janus.data.DataFunction;
import janus.data.DataNode;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.calculus.DataFunctionComputed;
import janus.data.dictionaries.ArcDicProvider;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.endf.ENDFTestTape;
import janus.format.endf.ENDF_Format;
import janus.format.endf.data.cross.ENDF_CrossSection;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ENDF_MF6FilterTest {

	private final List datasPut = new ArrayList();

	private final FormatFilterOutput output = new FormatFilterOutput() {
		public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) {
			datasPut.add(data);
		}

		public ArcDicProvider getDicProvider() {
			return null;
		}
	};

	/** MF6/MT2, one neutron (yield 1), LAW=2 with isotropic Legendre data (a1=0): f(mu) = 1/2 */
	private static final String[] MF6 = {
		" 9.223500+4 2.330248+2          0          2          1          0",
		" 1.000000+0 1.000000+0          0          2          1          2",
		"          2          2",
		" 1.000000-5 1.000000+0 2.000000+7 1.000000+0",
		" 0.000000+0 0.000000+0          0          0          1          2",
		"          2          2",
		" 0.000000+0 1.000000-5          0          0          1          1",
		" 0.000000+0",
		" 0.000000+0 2.000000+7          0          0          1          1",
		" 0.000000+0" };

	/**
	 * d2sigma/(dE' dOmega) = sigma y f / 2pi, f being normalized over mu: 4 b * 1 * 0.5 / 2pi at 1 MeV.
	 */
	@Test
	public void differentialProductionCrossSectionIsPerSteradian() throws Exception {
		ENDF_Format.getInstance().open(new ByteArrayInputStream(ENDFTestTape.tape(ENDFTestTape.section(MF6, 6, 2)).getBytes()))
				.parse(output, new FormatFilterLoggerDebug(), null, null);
		Data xs = null;
		DataNode product = null;
		// Whichever cross section and DataNode come last in the puts are kept.
		for (int i = 0; i < datasPut.size(); i++) {
			if (datasPut.get(i) instanceof ENDF_CrossSection)
				xs = (Data) datasPut.get(i);
			else if (datasPut.get(i) instanceof DataNode)
				product = (DataNode) datasPut.get(i);
		}
		final Data[] datas = product.getDatas();
		final Data crossSection = xs;
		JanisReadConnection connection = (JanisReadConnection) Proxy.newProxyInstance(JanisReadConnection.class.getClassLoader(),
			new Class[] { JanisReadConnection.class }, new InvocationHandler() {
				// Only getJanisNode is answered; any other call throws with the method name, so
				// the test shows which other lookup was attempted.
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (!method.getName().equals("getJanisNode"))
						throw new UnsupportedOperationException(method.getName());
					AbsoluteRefs refs = (AbsoluteRefs) args[0];
					// Requests for ENDF_CrossSection.ID get the parsed cross section, ids of the
					// product's datas get those datas, and anything else gets null.
					if (refs.getDataId().equals(ENDF_CrossSection.ID))
						return crossSection;
					for (int i = 0; i < datas.length; i++)
						if (datas[i].getId().equals(refs.getDataId()))
							return datas[i];
					return null;
				}
			});
		DataFunction diff = null;
		// The computed data is found by the prefix of its id; if several match, the last one wins.
		for (int i = 0; i < datas.length; i++)
			if (datas[i] instanceof DataFunctionComputed && datas[i].getId().toString().startsWith(ENDF_MF6Filter.PRODUCT_MF6YIELD_MF6DISTRIB_MF3_2PI))
				diff = (DataFunction) datas[i];
		((DataFunctionComputed) diff).setOrigin(connection, new AbsoluteRefs(new AbsoluteRefs(), product.getId()));
		Parameters p = new Parameters(new Variable[] { Variable.E, Variable.MU });
		// 1 MeV lies inside the yield range 1e-5 to 2e7, where the yield is 1.
		p.setValue(Variable.E, 1e6);
		p.setValue(Variable.MU, 0.5);
		// Expected value: 4 b times yield 1 times f = 0.5, divided by 2pi per steradian, about
		// 0.3183.
		assertEquals(4. * 0.5 / (2. * Math.PI), diff.getFunction().getY(p), 1e-9);
	}
}
