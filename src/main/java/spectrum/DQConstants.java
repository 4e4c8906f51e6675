/*
 * Declares shared data-quality codes as interface constants, implicitly public, static and final,
 * for use within the spectrum package. There are bit-flag masks, one display label per flag (the
 * _S names), and a separate set of plain integers (the _O names). The flags are combined with |
 * into one int per bin and tested with &, as DQBits.getFlaggedIndices does against stored masks.
 * GOODPIXEL is zero, so it marks the absence of every flag rather than a bit of its own.
 */
package spectrum;

import java.io.Serializable;

interface DQConstants extends Serializable{

	int GOODPIXEL		= 0x0000;
	/**
	 * REEDSOLOMON through SAMPLING each hold one distinct bit, 0x0001 up to 0x800000. Any subset
	 * can therefore be ORed together and recovered individually with &.
	 */
	int REEDSOLOMON 	= 0x0001;
	int DATAFILLED		= 0x0002;
	int DETECTORPROB	= 0x0004;
	int DATAMASKED		= 0x0008;
	int HOTPIX		    = 0x0010;
	int LARGEBLEMISH 	= 0x0020;
	int UNUSED_1		= 0x0040;
	int OVERSCAN		= 0x0080;
	int SATURATED		= 0x0100;
	int CALIBDEFECT		= 0x0200;
	int SMALLBLEMISH 	= 0x0400;
	int X1D_BAD_BACK	= 0x0800;
	int X1D_DISCARDED	= 0x1000;
	int DATAREJECT		= 0x2000;
	int DEADCHANNEL		= 0x4000;
	int LARGESAT		= 0x8000;
	int MODERATESAT 	= 0x10000;
	int MEDIUMBLEMISH	= 0x20000;
	int DEADCONTRIB		= 0x40000;
	int DATAGIM		    = 0x80000;
	int INVERSESENS 	= 0x100000;
	int NOISYCHANNEL	= 0x200000;
	int BACKFIX		    = 0x400000;
	int SAMPLING		= 0x800000;
	int UNUSED_2		= 166777216;
	int UNUSED_3		= 333554432;
	int UNUSED_4		= 667108864;
	int UNUSED_5		= 1334217728;
	int UNUSED_6		= -1626531840;
	int UNUSED_7		= 1041903616;
	int UNUSED_8		= 2083807232;

	int USER 			= -127352832;           // Default bits available for users

	/**
	 * Each label pairs with the flag of the same name minus the _S suffix. No label is declared
	 * for GOODPIXEL, OVERSCAN's bit aside, or for the UNUSED values.
	 */
	String REEDSOLOMON_S		= "Reed-Solomon";
	String DATAFILLED_S			= "Data filled";
	String DETECTORPROB_S   	= "Bad detector";
	String DATAMASKED_S			= "Occulting bar";
	String HOTPIX_S	            = "Hot pixel";
	String LARGEBLEMISH_S		= "Large blemish";
	String MEDIUMBLEMISH_S	    = "Medium blemish";
	String SMALLBLEMISH_S		= "Small blemish";
	String OVERSCAN_S			= "Overscan";
	String LARGESAT_S			= "Large saturation";
	String MODERATESAT_S 		= "Moderate saturation";
	String SATURATED_S			= "Saturated";
	String CALIBDEFECT_S		= "Calibration defect";
	String X1D_BAD_BACK_S		= "Bad background";
	String X1D_DISCARDED_S		= "Discarded at extraction";
	String DATAREJECT_S			= "Rejected at combination";
	String DEADCHANNEL_S		= "Dead channel";
	String DEADCONTRIB_S		= "Dead diode contribution";
	String DATAGIM_S				= "GIM corrected";	
	String INVERSESENS_S	        = "Inverse sensitivity invalid";
	String NOISYCHANNEL_S	    = "Noisy channel";
	String BACKFIX_S			= "Sky/back. fixed";
	String SAMPLING_S			= "Undersampled";

	String USER_S				= "User";

	/**
	 * These are ordinary integers running from 800 down to 30 and are not single bits. Do not OR
	 * them into a flag mask. DISABCHANNEL_O and SEVERESAT_O have no flag of matching name above.
	 */
	int DATAFILLED_O	=	800;
	int DATAGIM_O				= 	700;
	int DISABCHANNEL_O	=	400;
	int SEVERESAT_O 	=	300;	
	int INVERSESENS_O   =	200;
	int LARGESAT_O 		= 	190;
	int LARGEBLEMISH_O  =	180;
	int NOISYCHANNEL_O  =	170;
	int DEADCHANNEL_O   =	160;
	int MEDIUMBLEMISH_O =	150;
	int SMALLBLEMISH_O  =	140;
	int MODERATESAT_O	= 	130;
	int BACKFIX_O		= 	120;
	int REEDSOLOMON_O	=	100;
	int SAMPLING_O	    = 	50;
	int DEADCONTRIB_O	=	30;

}
