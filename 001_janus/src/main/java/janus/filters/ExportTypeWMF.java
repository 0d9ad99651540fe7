/*
 * Writes an ImageExportable as a vector metafile through FreeHEP's EMFGraphics2D, which streams
 * drawing commands to the parameters' output stream. Creator metadata goes out before startExport,
 * and all drawing happens between startExport and endExport. getInstance creates the one shared
 * instance on its first call, and each options panel is the EMF editor with its compression box
 * shown, checked and locked.
 */
package janus.filters;

import janus.gui.filters.ExportParametersEMFEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.freehep.graphicsio.emf.EMFGraphics2D;

public class ExportTypeWMF extends ExportType {
	private static final Logger logger = Logger.getLogger(ExportTypeWMF.class);

	private static ExportTypeWMF instance;

	private ExportTypeWMF() {
		super("wmf", "WMF (Windows Metafile)");
	}

	public static ExportTypeWMF getInstance() {
		if (instance == null) {
			instance = new ExportTypeWMF();
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see janus.filters.ExportType#getSpecificPanel()
	 */
	public ExportParametersPanel getSpecificPanel() {
		ExportParametersEMFEditor panel = new ExportParametersEMFEditor();
		panel.setTitle("WMF options");
		// The compressed option is forced on and cannot be changed by the user.
		panel.getJCheckBoxCompressed().setVisible(true);
		panel.getJCheckBoxCompressed().setSelected(true);
		panel.getJCheckBoxCompressed().setEnabled(false);
		return panel;
	}

	/* (non-Javadoc)
	 * @see janus.filters.ExportType#export(janus.filters.Exportable, janus.filters.ExportParameters)
	 */
	public void export(Exportable toExport, ExportParameters parameters) throws IOException {

		ExportImageParametersEMF imageParameters = (ExportImageParametersEMF) parameters;
		ImageExportable imageExportable = (ImageExportable) toExport;

		logger.debug("export");

		OutputStream outputStream = imageParameters.getOutputStream();

		Dimension size = imageParameters.getTargetDimension();
		// The metafile's size is the target dimension; drawing commands written to g go straight
		// to the output stream.
		EMFGraphics2D g = new EMFGraphics2D(outputStream, size);

		g.writeComment("Created by JANIS (http://www.nuclear-data.example/janis/)");
		g.setCreator("JANIS");

		g.startExport();

		// Unlike the PNG export, transparency here comes from the parameters' flag rather than
		// from a null margin color. The opaque branch both fills the area and sets the background,
		// so areas later cleared also take the margin color.
		if (imageParameters.isTransparent()) {
			g.setBackground(null);
		} else {
			g.setColor(imageExportable.getExportMarginColor());
			g.fillRect(0, 0, size.width, size.height);
			g.setBackground(imageExportable.getExportMarginColor());
		}

		// As for PNG, a kept aspect ratio renders at the source dimension under the parameters'
		// transform, and otherwise at the target size.
		if (imageParameters.isKeepAspectRatio()) {
			g.setTransform(imageParameters.getTransform());
			imageExportable.imageRender(g, imageParameters.getSourceDimension());
		} else {
			imageExportable.imageRender(g, size);
		}

		// Closes the document opened by startExport; drawing after this call is not part of the
		// export.
		g.endExport();

	}

	public String getSettingsPrefix() {
		return "export.image.emf.";
	}
}
