/*
 * Immutable value passed to ImportListeners: an int type plus one payload, a string, a long or a
 * MaterialId, chosen by the constructor used. The unused slots stay null or 0. Import fires
 * IMPORT_BEGIN, an optional TOTAL_BYTES, then for each input FILE_BEGIN, with MATERIAL,
 * BYTES_READ, WARNING, ERROR and MESSAGE mixed in while it is parsed. COMMIT follows only when all
 * inputs were tried; CLOSE and IMPORT_END are always fired.
 */
package janus.format.tools;

import janus.database.MaterialId;

/**
 * Event sent by an {@link Import} to its listeners. The type tells which of the string, the number
 * or the material is set.
 */
public class ImportEvent {
	/** string: the import begins (opening the base) */
	public static final int IMPORT_BEGIN = 1;
	/** nothing: the import is over */
	public static final int IMPORT_END = 2;
	/** string: a file begins */
	public static final int FILE_BEGIN = 3;
	/** material: data of a new material is being read */
	public static final int MATERIAL = 5;
	/** string: the data is being committed */
	public static final int COMMIT = 8;
	/** string: the base is being closed */
	public static final int CLOSE = 9;
	/** long: total number of bytes to read (-1 if unknown) */
	public static final int TOTAL_BYTES = 20;
	/** long: number of bytes read so far */
	public static final int BYTES_READ = 21;
	/** string: a warning */
	public static final int WARNING = 30;
	/** string: an error */
	public static final int ERROR = 31;
	/** string: a message */
	public static final int MESSAGE = 32;

	private final int type;
	private final String string;
	private final long value;
	private final MaterialId materialId;

	public ImportEvent(int type) {
		this(type, null, 0, null);
	}

	public ImportEvent(int type, String string) {
		this(type, string, 0, null);
	}

	public ImportEvent(int type, long value) {
		this(type, null, value, null);
	}

	public ImportEvent(int type, MaterialId materialId) {
		this(type, null, 0, materialId);
	}

	/**
	 * The one place that sets every field; each public constructor fills a single slot.
	 */
	private ImportEvent(int type, String string, long value, MaterialId materialId) {
		this.type = type;
		this.string = string;
		this.value = value;
		this.materialId = materialId;
	}

	public int getType() {
		return type;
	}

	public String getString() {
		return string;
	}

	public long getLong() {
		return value;
	}

	public MaterialId getMaterialId() {
		return materialId;
	}

	public String toString() {
		// A value of 0 is left out, so a BYTES_READ of 0 prints like an event with no number. Type
		// 21 with 390 prints ImportEvent[21 390].
		return "ImportEvent[" + type + (string != null ? " " + string : "") + (materialId != null ? " " + materialId : "") + (value != 0 ? " " + value : "") + "]";
	}
}
