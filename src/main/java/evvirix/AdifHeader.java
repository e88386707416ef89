package evvirix;

import java.nio.ByteBuffer;

import net.sourceforge.jaad.aac.syntax.PCE;

import net.sourceforge.jaad.aac.AACException;
import net.sourceforge.jaad.aac.syntax.IBitStream;

/**
 * This class can be used for easy handling of ADIF headers. It defines methods
 * for parsing/reading headers
 */
public final class AdifHeader {

    private static final long MAGIC = 0x41444946; //"ADIF"

	private boolean copyrightIdPresent;
	private byte[] copyrightId;
	private boolean originalCopy;
	private boolean home;
	private boolean variableBitstream;
	private int bitrate;
	private int programCount;
	private int[] bufferFullness;

	private PCE[] programConfigs;

	private AdifHeader() {
		this.copyrightId = new byte[9];
	}

	private void parse(IBitStream in) throws AACException {
        // The id is consumed unchecked; only isAdifHeader compares against MAGIC.
        in.skipBits(32); //id
        this.copyrightIdPresent = in.readBool();

        // copyright ids
        if (this.copyrightIdPresent) {
            for (int i = 0; i < 9; i++) {
                this.copyrightId[i] = (byte) in.readBits(8);
            }
        }

        this.originalCopy = in.readBool();
        this.home = in.readBool();
        this.variableBitstream = in.readBool();

        this.bitrate = in.readBits(23);

		// The field holds count minus one, so 0 gives 1 program and 15 gives 16.
		this.programCount = in.readBits(4)+1;

        // allocate the array's
        this.programConfigs = new PCE[this.programCount];
        this.bufferFullness = new int[this.programCount];

		for (int i = 0; i < this.programCount; i++) {
			// Variable-rate streams carry no fullness field, so -1 marks it absent.
			if (this.variableBitstream) {
				this.bufferFullness[i] = -1;
            } else {
                this.bufferFullness[i] = in.readBits(20);
            }

			this.programConfigs[i] = new PCE();
			this.programConfigs[i].decode(in);
		}
	}

	public static boolean isAdifHeader(ByteBuffer in) {
		// duplicate has its own position, so the caller's buffer is not advanced.
		return (in.duplicate().getInt() == MAGIC);
	}

	public static AdifHeader read(IBitStream in) throws AACException {
		AdifHeader adif = new AdifHeader();
		adif.parse(in);
		return adif;
	}

	public PCE getProgramConfig() {
        // return first pce
		return this.programConfigs[0];
	}
}
