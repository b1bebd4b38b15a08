/*
 * Simulates a 32-bit ARM-style processor: it decodes instruction words into typed records, prints
 * a disassembly listing, and executes instructions against one shared register file, status word
 * and memory. All machine state is static, so every instance shares it. The constructor must run
 * before reset, listing or execution, because it creates the sixteen Register objects and the mode
 * tables. Arithmetic, logic and shift helpers leave their result in res and their status bits in
 * flags, and callers read both right after the call. Only some paths copy flags into cpsr, mostly
 * when an instruction's S bit is set. sim is the per-step entry: it advances the clock, replays
 * scheduled port writes, may enter a pending FIQ or IRQ, then calls execute_at_ip, which fetches
 * through fetchInstr, dispatches on the decoded type and writes results back.
 */
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every member except the constructor is static, so constructing an Arm only initialises the one
 * shared machine and its lookup tables.
 */
public class Arm {
	public static final int MAXTOTREGS = 37;
	/**
	 * Size of Registers; fetchInstr rejects decoded register indexes at or above it, and reset
	 * clears exactly this many registers.
	 */
	public static final int MAXREGS = 16;
	public static final int MAXFLAGS = 7;


	/**
	 * Decode gives each word exactly one of these, testing bit patterns in a fixed order;
	 * execute_at_ip has no case for UNDEFINED, so it ends in a BreakException.
	 */
	enum instrType {
		DATAPROCESSING, MULTIPLY, MULTIPLYLONG, SINGLEDATASWAP,
		BRANCHANDEXCHANGE, HALFWORDDATATRANSFER, HALFWORDDATATRANSFERIMM,
		SINGLEDATATRANSFER, BLOCKDATATRANSFER, BRANCH, SOFTINTERRUPT,
		MRS, MSR, MSR1, UNDEFINED
	};


	/**
	 * Index 13 is the stack pointer, 14 the link register and 15 the program counter; the entries
	 * stay null until the constructor runs, and mode changes in this class never swap these
	 * objects.
	 */
	public static Register[] Registers = new Register[MAXREGS];
    /**
     * Address of the instruction being executed; sim copies it into the PC before a step and back
     * from the PC after it, and BreakExceptions report it.
     */
    public static long ip = 0;
    /**
     * When true, unasblr marks each listed instruction with + or - according to whether its
     * condition holds against the current cpsr.
     */
    public static boolean show_condition = false;
    /**
     * Working copy of the status bits; helpers set and clear masks here, and only an explicit
     * cpsr.setValue, setValueNoC or dosetValue makes a change visible to verify_condition.
     */
    public static int flags = 0;
    /**
     * Shared between operand decoding and do_shift; after a data-processing operand is built, a
     * nonzero value tells the logical cases to commit the shifter carry through setValue rather
     * than setValueNoC.
     */
    public static int shift_amount = 0;
    /**
     * Holds the current status word and, through getSpsrValue and setSpsrValue, the saved copy
     * used on interrupt entry and exception return.
     */
    public static FlagsT cpsr = new FlagsT();
	/**
	 * Counts calls to sim; its value after incrementing is the key looked up in IO.mapCmd, so the
	 * first step uses 1.
	 */
	public static long clock = 0;
    /**
     * Result register for every helper below; callers must read it before the next helper call
     * overwrites it.
     */
    public static int res = 0;


	// structures permit flag operations in safe generality
	static public final Flag NF = new Flag("N", 0x80000000);
	static public final Flag ZF = new Flag("Z", 0x40000000);
	static public final Flag CF = new Flag("C", 0x20000000);
	static public final Flag VF = new Flag("V", 0x10000000);
	/**
	 * I, F and T sit in the low control byte, while MF covers the five mode bits that hold values
	 * such as 16 for user or 31 for system.
	 */
	static public final Flag IF = new Flag("I", 0x80);
	static public final Flag FF = new Flag("F", 0x40);
	static public final Flag TF = new Flag("T", 0x20);
	static public final Flag MF = new Flag("M", 0x1f);
	/**
	 * A long mask: ANDing it with an int sign-extends the int first, so the test is nonzero
	 * exactly when bit 31 of the int is set, e.g. 0x80000000 gives nonzero and 0x7FFFFFFF gives
	 * zero.
	 */
	static public final long MASK_32_SIGNBIT = 0xFFFFFFFF80000000L;
	static public final long MASK_OVFBIT = 0xFFFFFFFFC0000000L;
	/**
	 * All 64 bits are set, so ANDing an int with it is nonzero exactly when the int is nonzero,
	 * which PSZflagsw uses as its zero test.
	 */
	static public final long MASK_32_BITS = -1L;

	/**
	 * Indexed by the 4-bit condition field; index 14 prints nothing, and a field of 15 outside the
	 * branch case throws here, which unasblr's catch turns into an empty line.
	 */
	static public String[] cond = { "eq", "ne", "cs", "cc", "mi", "pl", "vs", "vc", "hi", "ls",
										"ge", "lt", "gt", "le", "" };

	/**
	 * Indexed by data-processing opcode bits 24..21, in the same order as the byte constants AND
	 * through MVN.
	 */
	static public String[] code = { "and", "eor", "sub", "rsb", "add", "adc", "sbc","rsc", "tst",
			"teq", "cmp", "cmn", "orr", "mov", "bic", "mvn" };


	/**
	 * Indexed by the S bit, so S=1 appends an s to the mnemonic.
	 */
	static public  String[] 	setconditionf = { "", "s" };
	/**
	 * Indexed by the 2-bit shift type from bits 6..5, the same numbering do_shift uses for its
	 * cases 0 to 3.
	 */
	static public  String[] 	shifts = { "lsl", "lsr", "asr", "ror" };

    /**
     * Raw sets holding Byte values; a lookup must pass a boxed byte, as unasblr does with (byte)
     * opcode, because an Integer key never equals a Byte element.
     */
    public static Set LOGIC_OPERATIONS = new HashSet();
    /**
     * Opcodes that write no destination register; unasblr prints Rn and the operand for them
     * instead of Rd.
     */
    public static Set CMP_OPERATIONS = new HashSet();
    /**
     * Opcodes that take no Rn; unasblr prints only Rd and the operand for them.
     */
    public static Set MOV_OPERATIONS = new HashSet();

	// operations
	public static final byte AND = 0, EOR = 1, SUB = 2, RSB = 3, ADD = 4, ADC = 5, SBC = 6, RSC = 7;
	/**
	 * Used as the switch labels of the data-processing case in execute_at_ip, matching the opcode
	 * field.
	 */
	public static final byte TST = 8, TEQ = 9, CMP = 10, CMN = 11, ORR = 12, MOV = 13, BIC = 14, MVN = 15;


	/**
	 * An index from 0 to 6 into ProcessorModes, not the cpsr mode bits; printspsr treats every
	 * index above MODESYSTEM as a mode that has a saved status word.
	 */
	public static int ProcessorMode;
	/**
	 * Maps a 5-bit mode number to its ProcessorModes index; the constructor sets the seven valid
	 * numbers and leaves the rest at -1.
	 */
	public static int []PModeIndex = new int [32];
	public static PMode [] ProcessorModes = new PMode[7];
	/**
	 * Mode numbers written into the cpsr mode field by setProcessorMode and reset.
	 */
	public static final int USERMODET = 16, FIQMODET =  17, IRQMODET =  18, SUPERVISORMODET =  19, ABORTMODET =  23,
			UNDEFINEDMODET =  27, SYSTEMMODET =  31;
	/**
	 * Indexes into ProcessorModes and the values held by ProcessorMode.
	 */
	public static final int MODEUSER=0, MODESYSTEM=1, MODEFIQ=2, MODEIRQ=3, MODESUPERVISOR=4, MODEABORT=5, MODEUNDEFINED=6;
      private static HashMap<Integer, PMode> ProcMode = new HashMap<Integer, PMode>();


	/**
	 * Clears memory and the status word, puts the cpsr into supervisor mode and zeroes all sixteen
	 * registers, including the sp and pc the constructor set, so Registers must already be
	 * populated.
	 */
	public static void reset() throws BreakException {

		Memory.reset();
		cpsr.reset();

		cpsr.setProcessorMode(SUPERVISORMODET);
		for (int i = 0; i < MAXREGS; i++)
			Registers[i].setValue(0);
	}



	/**
	 * Keeps the ProcessorMode index and the cpsr mode bits in step for six mode names; any other
	 * string, including "undefined", returns "???" and changes nothing. For example "irq" sets
	 * index 3 and mode bits 18 and returns "mode changed to IRQ".
	 */
	public static String setProcessorMode(String opt_m) {

		if (opt_m.equals("user")) {
			ProcessorMode = MODEUSER;
			cpsr.setProcessorMode(USERMODET);
		} else if (opt_m.equals("irq")) {
			ProcessorMode = MODEIRQ;
			cpsr.setProcessorMode(IRQMODET);
		} else if (opt_m.equals("supervisor")) {
			ProcessorMode = MODESUPERVISOR;
			cpsr.setProcessorMode(SUPERVISORMODET);
		} else if (opt_m.equals("fiq")) {
			ProcessorMode = MODEFIQ;
			cpsr.setProcessorMode(FIQMODET);
		} else if (opt_m.equals("system")) {
			ProcessorMode = MODESYSTEM;
			cpsr.setProcessorMode(SYSTEMMODET);
		} else if (opt_m.equals("abort")) {
			ProcessorMode = MODEABORT;
			cpsr.setProcessorMode(ABORTMODET);
		} else
			return "???";

		// Reads the name from ProcessorModes, so the constructor must have filled that table
		// first.
		return "mode changed to " + ProcessorModes[ProcessorMode].name;
	}


	public static long pop() throws BreakException{

		    return 0;
	}


	public static void push(long r) throws BreakException {

 	}


	public Arm() {

		int i;
	  // Marks all 32 mode numbers invalid before the seven real ones are set, leaving 25 entries
	  // at -1.
	  for (i = 0; i < 32; i++)
	    PModeIndex[i] = -1;

			  PModeIndex[USERMODET] = MODEUSER;
			  PModeIndex[FIQMODET] = MODEFIQ;
			  PModeIndex[IRQMODET] = MODEIRQ;
			  PModeIndex[SUPERVISORMODET] = MODESUPERVISOR;
			  PModeIndex[ABORTMODET] = MODEABORT;
			  PModeIndex[UNDEFINEDMODET] = MODEUNDEFINED;
			  PModeIndex[SYSTEMMODET] = MODESYSTEM;

		 // Each mode pairs a display name with a suffix; the slots follow the MODE index
		 // constants.
		 ProcessorModes[MODESUPERVISOR] = new PMode("Supervisor", "_svc");
		 ProcessorModes[MODEUSER] = new PMode("User", "");
		 ProcessorModes[MODEFIQ] = new PMode("FIQ", "_fiq");
		 ProcessorModes[MODEIRQ] = new PMode("IRQ", "_irq");
		 ProcessorModes[MODEABORT] = new PMode("Abort", "_abt");
		 ProcessorModes[MODEUNDEFINED] = new PMode("Undefined", "_und");
		 ProcessorModes[MODESYSTEM] = new PMode("System", "");

	    ProcMode.put(SUPERVISORMODET,new PMode("Supervisor", "_svc"));
	    ProcMode.put(USERMODET,new PMode("User", ""));
	    ProcMode.put(FIQMODET,new PMode("FIQ", "_fiq"));
	    ProcMode.put(IRQMODET,new PMode("IRQ", "_irq"));
	    ProcMode.put(ABORTMODET,	new PMode("Abort", "_abt"));
	    ProcMode.put(UNDEFINEDMODET,new PMode("Undefined", "_und"));
		ProcMode.put(SYSTEMMODET,new PMode("System", "_sys"));

		// These names appear in every listing line; register 11 prints as fp and 13 to 15 as sp,
		// lr and pc.
		Registers[0] = new Register("r0", 0);
		Registers[1] = new Register("r1", 1);
		Registers[2] = new Register("r2", 2);
		Registers[3] = new Register("r3", 3);
		Registers[4] = new Register("r4", 4);
		Registers[5] = new Register("r5", 5);
		Registers[6] = new Register("r6", 6);
		Registers[7] = new Register("r7", 7);
		Registers[8] = new Register("r8", 8);
		Registers[9] = new Register("r9", 9);
		Registers[10] = new Register("r10", 10);
		Registers[11] = new Register("fp", 11);
		Registers[12] = new Register("r12", 12);
		Registers[13] = new Register("sp", 13);
		Registers[14] = new Register("lr", 14);
		Registers[15] = new Register("pc", 15);

		// Must follow the ProcessorModes assignments, since setProcessorMode reads that table to
		// build its message.
		setProcessorMode("supervisor");

		try {
			// Starting stack pointer; setValue is declared to throw, so any failure is printed and
			// construction carries on.
			Registers[13].setValue(0x80000);
		} catch (Exception e) {
			System.out.println(e);
		}



        // The sets are static and refilled on every construction; HashSet ignores repeated adds,
        // so a second Arm leaves them unchanged.
        LOGIC_OPERATIONS.add(AND);
        LOGIC_OPERATIONS.add(EOR);
        LOGIC_OPERATIONS.add(TST);
        LOGIC_OPERATIONS.add(TEQ);
        LOGIC_OPERATIONS.add(ORR);
        LOGIC_OPERATIONS.add(MOV);
        LOGIC_OPERATIONS.add(BIC);
        LOGIC_OPERATIONS.add(MVN);

        CMP_OPERATIONS.add(CMP);
        CMP_OPERATIONS.add(CMN);
        CMP_OPERATIONS.add(TEQ);
        CMP_OPERATIONS.add(TST);

        MOV_OPERATIONS.add(MOV);
        MOV_OPERATIONS.add(MVN);

    }



// thumb not here
	 public static boolean			isBranchAndLink(int word)
{
	// Bits 27..25 equal to 101 mark a branch, and bit 24 marks the link form; e.g. 0xEB000010
	// returns true and 0xEA000010 returns false.
	if((word & 0x0E000000) == 0x0A000000)
			if((word & 0x01000000) != 0)
				return true;
	return false;
}


	/**
	 * Tests are ordered so the multiply and swap patterns, which share bits 7 and 4 set with
	 * halfword transfers, are claimed first. For instance 0xE0020391 ANDed with 0x0FC000F0 gives
	 * 0x90, so it becomes MULTIPLY before the halfword test is reached.
	 */
	public static Instruction Decode(int word)
	{
		Instruction instr = new Instruction();

		instr.word = word;
		// The unsigned shift leaves the top four bits as a value from 0 to 15, used directly as an
		// index into cond.
		instr.cond = (byte) (word>>>28);
		if((word & 0x0E000000) == 0x0A000000)
			instr.type = instrType.BRANCH;
		else if(( word & 0x0FC000F0)== 0x00000090)
			instr.type = instrType.MULTIPLY;
		else if(( word & 0x0F8000F0) == 0x00800090)
			instr.type = instrType.MULTIPLYLONG;
		else if(( word & 0x0fb00ff0) == 0x01000090)
			instr.type = instrType.SINGLEDATASWAP;
		else if(( word & 0x0E400F90) == 0x00000090)
			instr.type = instrType.HALFWORDDATATRANSFER;
		else if(( word & 0x0E400090) == 0x00400090)
			instr.type = instrType.HALFWORDDATATRANSFERIMM;
		else if(( word & 0x0C000000) == 0x04000000 && ( word & 0x0E000010) != 0x06000010)
			instr.type = instrType.SINGLEDATATRANSFER;
		else if(( word & 0x0E000000) == 0x08000000)
			instr.type = instrType.BLOCKDATATRANSFER;
		else {
			// Register branch-and-exchange in both forms; bit 5 separates blx from bx, and
			// execute_at_ip uses that same bit to decide whether to write the link register.
			if(((word & 0x0FFFFFF0) == 0x12FFF10) || ((word & 0x0FFFFFF0) == 0x12FFF30))
				instr.type = instrType.BRANCHANDEXCHANGE;
			else if(( word & 0x0F000000) == 0x0F000000)
				instr.type = instrType.SOFTINTERRUPT;
			else if(( word & 0x0FBF0FFF) == 0x010F0000)
				instr.type = instrType.MRS;
			else if(( word & 0x0FB0F000) == 0x0320F000)
				instr.type = instrType.MSR1;
			else if(( word & 0x0FB0FFF0) == 0x0120F000)
				instr.type = instrType.MSR;
			else if(( word & 0x06000010) == 0x06000010)
				instr.type = instrType.UNDEFINED;
			else
				instr.type = instrType.DATAPROCESSING;
		}

	return instr;
	}

    /**
     * Decodes without touching trace counts, breakpoints or the register check, so listing code
     * neither changes trace statistics nor stops at breakpoints.
     */
    public  static Instruction ufetchInstr(long address) throws BreakException, IOException {

		return Decode((int)Memory.doreadword(address));
    }

	/**
	 * Counts a hit only for addresses already present in jsim.Traces; other addresses are not
	 * added to the map.
	 */
	public static Instruction fetchInstr(long address) throws BreakException, IOException {
		if (jsim.Traces.containsKey(address)) {
			long p = jsim.Traces.get(address);
			jsim.Traces.put(address, p + 1L);
		}


		Instruction instruction = Decode((int)Memory.doreadword(address));



		 // Breakpoints are ignored while single-stepping, which lets a step move past one. The
		 // throw happens before execute_at_ip advances the PC, so the PC still points at the
		 // breakpoint instruction.
		 if (!jsim.SingleStep) {
		    if(jsim.XBreaks.contains(address))
		    	throw new BreakException("EXECUTION BREAK", address);
		}
		 if ((instruction.reg1 >= MAXREGS) | (instruction.reg2 >= MAXREGS))
			throw new BreakException("INVALID REGISTER", address);


		return instruction;
	}


	// unassemble `steps` instructions starting at numaddr to stdout
	public static  long unasblr(long numaddr, long steps) throws BreakException, IOException {
		// Prints one line per word: address, raw word, condition marker, label padded to 20
		// columns, mnemonic padded to 8 and operands. It returns the address after the last word
		// listed so a caller can continue from there.
		String          oc = "", src = "";
		int wop = 0;
		boolean fb = false;

		Instruction instr;

		// A zero or negative step count lists nothing and returns numaddr unchanged.
		while (steps-- > 0) {
			instr = ufetchInstr(numaddr);
			int opcode = 0;

			wop = instr.word;

			System.out.printf("%08x [%08x]",numaddr,instr.word);
			if (show_condition) {
				if (verify_condition(instr.cond) == true)
					System.out.print("+");
				else
					System.out.print("-");
			} else
				System.out.print(" ");

			// A label is printed, with a colon, only when a user symbol sits at exactly this
			// address.
			if(jsim.UserSymbolsInv.containsKey(numaddr))
				System.out.printf("%-20s ", (jsim.UserSymbolsInv.get(numaddr))+":");
               else
                System.out.printf("%-20s ", "");




			oc = src = "";
			fb = false;
			try
			{



				switch (instr.type) {
					case BRANCH: {

						// A branch-format word with condition field 15 is listed as blx with an
						// immediate target; the wider mask keeps bit 24, which otherwise selects
						// the link form.
						if ((instr.word & 0xf0000000) == 0xf0000000){
							wop &= 0x01FFFFFF;
							oc = "blx";
						}
						else {
							wop &= 0x00FFFFFF;
							oc += "b";
							/* link */
							opcode = (byte) (instr.word >>> 24 & 0x01);
							if (opcode == 1)
								oc += "l";
							oc += cond[instr.cond];
						}

						//print the operand
						int target = (int)((((wop<<8)>>6) + (numaddr + 8)));
						if(jsim.UserSymbolsInv.containsKey((long) target))
							src =  jsim.UserSymbolsInv.get((long) target);
						else
							src += "0x" + Integer.toHexString(target);


						// Pads the mnemonic to 8 characters so operands line up; every case below
						// uses the same padding.
						while (oc.length() < 8)
							oc += ' ';
						oc += src;
						System.out.println(oc);

						break;
					}

					case BRANCHANDEXCHANGE:
						// Bits 3..0 name the register holding the branch target.
						opcode = (byte) (wop & 0x0000000f);
						if((instr.word & 0x00000020) != 0)
							oc = "blx";
						else
							oc = "bx";
						oc += cond[instr.cond];
						while (oc.length() < 8)
							oc += ' ';

						oc +=  Arm.Registers[opcode].getName();

						System.out.println(oc);

						break;


					case DATAPROCESSING:
						byte I = (byte) (1 & wop >>> 25);
						opcode = (byte) (0xF & wop >>> 21);
						byte S = (byte) (1 & (byte) (wop >>> 20));

						byte Rn = (byte) (0xF & (byte) (wop >>> 16));
						byte Rd = (byte) (0xF & (byte) (wop >>> 12));
						byte Rm = (byte) (0xF & (byte) wop);


						byte subopcode = 0,
								shift_reg = 0,
								shift_reg_amount = 0;
						int shift_imm = 0;

						if (I == 0) {
							Rm = (byte) (0xf & (byte) wop); /* shifted register */
							// subopcode holds bits 11..4: bit 4 selects a register or constant
							// shift, bits 6..5 the shift type, and the upper bits the amount or
							// the shift register.
							subopcode = (byte) (0xFF & (byte) (wop >>> 4));
						} else {
							// Immediate form: an 8-bit value in bits 7..0 and a 4-bit rotate field
							// in bits 11..8.
							shift_imm =(byte) (0xff & (byte) wop);
							shift_reg_amount = (byte) (0xf & (byte) (wop >>> 8));
						}


						String op = code[opcode];
						String cproc = cond[instr.cond];
						String condb = setconditionf[S];
						if(I != 0) {
							int value = shift_imm & 0xFF;

							// Rotates right by twice the field through ror and reads the value
							// back from res, e.g. 0xFF with field 4 rotates by 8 to 0xFF000000.
							// ror also rewrites Arm.flags, though cpsr is untouched.
							if ((shift_reg_amount & 0xf) != 0) {
								shift_amount = shift_reg_amount & 0xf;
								shift_amount <<= 1;
								ror(value, (byte) shift_amount);
								value = res;

							}
							src = "#0x" +   Integer.toHexString(value);
						}

						if (I == 0) {
							src = Registers[Rm].getName();

							// Constant shift: the amount is bits 11..7. For subopcode 0x20 the
							// type is (0x20>>1)&3 = 0 and the amount is 0x20>>>3 = 4, giving r,lsl
							// #4. An amount of 0 prints rrx for type 3 and nothing for the other
							// types.
							if ((subopcode & 1) == 0) { /* field<0>==0, shift by constant */
								int op2b = (subopcode >> 1) & 3;

								if ((subopcode & 0xF8) != 0) {
									src += "," + Arm.shifts[op2b];
									shift_amount = subopcode;
									shift_amount &= 0xff;

									shift_amount >>>= 3;
									shift_amount &= 0x1f;

									src += " #" + Integer.toString(shift_amount);
								} else {
									if (op2b == 3)
										src += ", rrx";
								}
							} else {  /* field<0>==1, shift by register */
								// Register shift: the amount register number comes from bits 11..8
								// of the word, i.e. bits 7..4 of subopcode.
								src += "," + Arm.shifts[(subopcode >> 1) & 3];
								src += " " + Arm.Registers[(subopcode>>>4) & 15].getName();
							}
						}
						String oplog;
						// MOV and MVN print only Rd and the operand.
						if(Arm.MOV_OPERATIONS.contains((byte) opcode)) {
							oplog = op + cproc + condb;
							while (oplog.length() < 8)
								   oplog += ' ';

							oplog += Arm.Registers[Rd].getName() + "," + src;
						}
						else if (Arm.CMP_OPERATIONS.contains((byte) opcode)){
							// CMP with S clear is listed as movt with a 16-bit immediate built
							// from bits 19..16 placed above bits 11..0, so fields 1 and 0x234
							// print #0x1234. Rn is redirected to Rd so the destination appears.
							if(S == 0 && opcode == CMP)
							{
								oplog = "movt" + cproc;
								shift_imm = ((wop & 0x000f0000) >>> 4) | (wop & 0x00000fff);
								src = "#0x" + Integer.toHexString(shift_imm);
								Rn = Rd;
							}
							else if(S == 0 && opcode == TST)
							{
								// TST with S clear is listed as movw, again with Rd shown in place
								// of Rn.
								oplog= "movw" + cproc;
								shift_imm = ((wop & 0x000f0000) >>> 4) | (wop & 0x0000ffff);
								src = "#0x" + Integer.toHexString(shift_imm);
								Rn = Rd;
							}
							else
							    oplog = op + cproc;

							while (oplog.length() < 8)
								oplog += ' ';

							oplog += Arm.Registers[Rn].getName() + "," + src;
						}
						else {
							// Every other opcode prints destination, first operand and second
							// operand.
							oplog = op + cproc + condb;
							while (oplog.length() < 8) oplog += ' ';

							oplog += Arm.Registers[Rd].getName() + "," + Arm.Registers[Rn].getName() + "," + src;
						}
						System.out.println(oplog);
						break;
					case SOFTINTERRUPT:
						// The low 24 bits are printed in hex as the call number; execute_at_ip
						// passes the same field to IO.svc.
						String os = "svc" + cond[instr.cond];
						while (os.length() < 8)
							os += ' ';

						 	int number = instr.word & 0x00ffffff;
						 os += "#0x" + Integer.toHexString(number);
						System.out.println(os);
						break;
					case SINGLEDATATRANSFER:
						// L selects load, W write-back, B byte access, U adding the offset and P
						// pre-indexing; here I=1 means a register offset.
						byte L = (byte) (1 & (byte) (wop>>>20));
						byte W = (byte) (1 & (byte) (wop >>> 21));
						byte B =  (byte) (1 & (byte) (wop >>> 22));
						byte U = (byte) (1 & (byte) (wop >>>23));
						byte P = (byte) (1 & (byte) (wop >>> 24));
						I = (byte) (1 & (byte) (wop>>>25));
						shift_reg = (byte) (0xff & (byte) (wop >>> 4));
						Rm = (byte) (0xf & (byte) wop); /* Operand 2,(shifted) register index */
						Rn = (byte) (0xf & (byte) (wop >>> 16)); /* base register */
						Rd = (byte) (0xf & (byte) (wop >>> 12));

						if (L == 0) oc = "str";
						else   oc = "ldr";
						oc += cond[instr.cond];
						if (B == 1) oc += "b";
						// Post-indexed with W set adds the t suffix instead of a write-back mark.
						if (P == 0 && W == 1) oc += "t";

						while (oc.length() < 8) oc += ' ';

						oc += Arm.Registers[Rd].getName() + ",";
						int offset;
						if(P == 1) {
							offset = wop & 0x00000fff;
							if (I == 0) {

								// A pre-indexed word store of Rd at sp minus 4 with write-back is
								// shown as push {Rd}; fb stops the ! from being appended later.
								if (offset == 4 && W == 1 && U == 0 && Rn == 13 && L == 0 && B == 0) {
									oc = "push" + cond[instr.cond];
									while (oc.length() < 8)  oc += ' ';
									oc += "{" + Arm.Registers[Rd].getName() + "}";
									fb = true;
								}
								else if (Rn == 15) {
									int target;
									if (U == 0)
										target = (int)numaddr - offset + 8;
									else
										target = (int)numaddr + offset + 8;
									if(jsim.UserSymbolsInv.containsKey((long) target))
										oc += jsim.UserSymbolsInv.get((long) target);
									else
										oc += "0x" + Integer.toHexString(target);
								}
								else {
									oc += "[" + Arm.Registers[Rn].getName();
									if (offset != 0) {
										if (U == 0)
											oc += ",#-";
										else
											oc += ",#";
										oc += "0x" + Integer.toHexString(offset);
									}
									oc += "]";
								}
							} else {

								oc += "[" + Arm.Registers[Rn].getName();
								oc += ",";
								if (U == 0) oc += "-";
								src =  Registers[Rm].getName();

								oc += src;
								shift_reg_amount = shift_reg;
								// The shift type from bits 6..5 and the amount from bits 11..7 are
								// printed only when the amount is nonzero.
								int op2b = (shift_reg_amount >> 1) & 3;
								shift_amount = shift_reg_amount;
								shift_amount &= 0xff;
								shift_amount >>>= 3;
								shift_amount &= 0x1f;
								if (shift_amount > 0){
									oc += "," + Arm.shifts[op2b] + " #" + Integer.toString(shift_amount);
								}
								oc += "]";
							}
							if (W == 1 && fb == false) oc += "!";
						} else {
							// Post-indexed form: the base is printed in brackets and the offset
							// follows it.
							if (I == 0) {
								offset = wop & 0x00000fff;
								// A post-indexed word load from sp with offset 4 is shown as pop
								// {Rd}.
								if(offset == 4 && U == 1 && Rn == 13 && L == 1 && B == 0)
								{
									oc = "pop" + cond[instr.cond];
									while (oc.length() < 8)
										oc += ' ';
									oc += "{" + Arm.Registers[Rd].getName() + "}";
									fb = true;
								}
								else if (Rn == 15) {
									int target;
									if(U == 0 ) target = 4 + (int) numaddr - offset;
									else target = 4 + (int)numaddr + offset;
									oc += "0x" + Integer.toHexString(target);
								} else {
									oc += "[" + Arm.Registers[Rn].getName() + "]";
									if (offset != 0) {
										if (U == 0) oc += ",#-";
										else oc += ",#";
										oc += "0x" + Integer.toHexString(offset);
									}
								}
							} else {
								oc += "[" + Arm.Registers[Rn].getName() + "],";
								if (U == 0) oc += "-";
								src = Registers[Rm].getName();
								oc += src;
								shift_reg_amount = shift_reg;
								subopcode = (byte) ((shift_reg_amount >> 1) & 3);
								shift_amount = shift_reg_amount;
								shift_amount &= 0xff;
								shift_amount >>>= 3;
								shift_amount &= 0x1f;

								if (shift_amount > 0)
									oc +=  "," + Arm.shifts[subopcode] + " #" + Integer.toString(shift_amount);

							}
						}
						System.out.println(oc);
						break;
					case BLOCKDATATRANSFER:




						// Here bit 22 is the S bit, printed as a trailing ^ at the end of the
						// list.
						L = (byte) (1 & (byte) (wop >>> 20));
						W = (byte) (1 & (byte) (wop >>> 21));
						B = (byte) (1 & (byte) (wop >>> 22));
						U = (byte) (1 & (byte) (wop >>> 23));
						P = (byte) (1 & (byte) (wop >>> 24));
						Rn  = (byte) (0xf & (byte) (wop >>> 16));


						// U, P and L combine into a value from 0 to 7 that picks one of eight
						// addressing modes. For 0xE92D4010, U=0, P=1, L=0 gives 2, and Rn=13 turns
						// stmdb into push, omitting the base and !.
						switch (U | (P << 1) | (L << 2)) {
							case 0: src = "stmda"; break;
							case 1: src = "stmia"; break;
							case 2:
								if (Rn == 13) {
									fb = true;
									src = "push";
								}
								else src = "stmdb";
								break;
							case 3: src = "stmib"; break;
							case 4: src = "ldmda"; break;
							case 5:
								if (Rn == 13) {
									fb = true;
									src = "pop";
								}
								else src = "ldmia";
								break;
							case 6: src = "ldmdb"; break;
							case 7: src = "ldmib"; break;
						}



						src += cond[instr.cond];
						while (src.length() < 8)  src += ' ';

						if (fb == false) {
							src += Arm.Registers[Rn].getName();
							if (W == 1) src += "!";
							src += ",";
						}



						// Collapses consecutive registers into ranges. For r0,r1,r2,r4: r0 starts
						// with n=0; r1 and r2 extend n to 2; at r4 the gap emits -r2 then ,r4, so
						// the result is {r0-r2,r4}. An empty mask prints {}.
						String r = "{";
						int bit = 1, n = 0, pind = -2;
						boolean act = false;
						for (int i = 0; i < 16; i++) {
							if ((wop & bit)!=0) {
								if(act){
									if(i-1 == n)
										n = i;
									else
									{
											 if(pind != n ) r += "-" + Arm.Registers[n].getName();
											 r += "," + Arm.Registers[i].getName();
											 n = i; pind = i;
									}
								}
								else{
									r += Arm.Registers[i].getName();
									act = true;
									n = i;
									pind = i;

								}
							}
							bit <<= 1;
						}
						// Closes a range still open at the end; n>0 keeps a lone r0 from printing
						// r0-r0.
						if(n > 0 && pind >= 0 && pind != n)
							r += "-" + Arm.Registers[n].getName();
						r += "}";

						src += r;

						if (B == 1) src += "^";
						System.out.println(src);

						break;

					// Bits 6..5 choose h, sb or sh; a value of 0 replaces the whole mnemonic,
					// condition included.
					case HALFWORDDATATRANSFERIMM:


							L = (byte) (1 & (byte) (wop >>> 20));
							W = (byte) (1 & (byte) (wop >>> 21));
							U = (byte) (1 & (byte) (wop >>> 23));
							P = (byte) (1 & (byte) (wop >>> 24));
							int sh = 3 & (wop >>> 5);
							Rn = (byte) (0xf & (byte) (wop >>> 16));
							Rd = (byte) (0xf & (byte) (wop >>> 12));
							// The 8-bit offset is split into bits 11..8 and 3..0, so high nibble 2
							// and low nibble 4 give 0x24, printed in decimal as 36. A zero offset
							// is omitted.
							int imm = (0xf & wop | (0xf0 & (wop >>> 4)));

							if (L == 0) src = "str";
							else   src = "ldr";
							src += cond[instr.cond];
							switch (sh) {
								case 0: src = "swap"; break;
								case 1: src += "h"; break;
								case 2: src += "sb"; break;
								case 3: src += "sh"; break;
							}

							while (src.length() < 8)  src += ' ';

							src += Arm.Registers[Rd].getName() + ",[" + Arm.Registers[Rn].getName();
							bit = 0;

							// Pre-indexed puts the offset inside the brackets with an optional !;
							// post-indexed puts it after the closing bracket.
							if (P == 1) {
								if (imm > 0) {
									src += ",#";
									if (U == 0) src += "-";
									src += Integer.toString(imm);
								}
								src += "]";
								if (W == 1) src += "!";
							} else {
								src += "]";
								if (imm > 0) {
									src += ",#";
									if (U == 0) src += "-";
									src += Integer.toString(imm);
								}
							}
							System.out.println(src);


							break;

					// The same layout as the immediate form, with register Rm as the offset.
					case HALFWORDDATATRANSFER:
						 L = (byte) (1 & (byte) (wop >>> 20));
						W = (byte) (1 & (byte) (wop >>> 21));
						U = (byte) (1 & (byte) (wop >>> 23));
						P = (byte) (1 & (byte) (wop >>> 24));
						sh = 3 & (wop >>> 5);
						Rn  = (byte) (0xf & (byte) (wop >>> 16));
						Rd = (byte) (0xf & (byte) (wop >>> 12));
						Rm = (byte) (0xf & (byte) wop);

						if (L == 0) src = "str";
						else   src = "ldr";
						src += cond[instr.cond];
						switch (sh) {
							case 0: src = "swap"; break;
							case 1: src += "h"; break;
							case 2: src += "sb"; break;
							case 3: src += "sh"; break;
						}

						while (src.length() < 8) src += ' ';


						src += Arm.Registers[Rd].getName() + ",[" + Arm.Registers[Rn].getName();
						bit = 0;

						if (P == 1) {
							src += ",";
							if (U == 0) src += "-";
							src += Arm.Registers[Rm].getName();
							src += "]";
							if (W == 1) src += "!";

						} else {
							src += "]";
							src += ",";
							if (U == 0) src += "-";
							src += Arm.Registers[Rm].getName();

						}
						System.out.println(src);

						break;

					case SINGLEDATASWAP:

						B = (byte) (1 & (byte) (wop >>> 22));
						Rn = (byte) (0xf & (byte) (wop >>> 16)); /* base */
						Rd = (byte) (0xf & (byte) (wop >>> 12)); /* target */
						Rm = (byte) (0xf & (byte) wop); /* source */

						// Prints destination, source and then the bracketed address register; B
						// adds the byte suffix.
						src ="swp" + cond[instr.cond];
						if (B == 1) src += "b";

						while (src.length() < 8) src += ' ';


						src+= Arm.Registers[Rd].getName() + "," + Arm.Registers[Rm].getName();
						src +=  ",[" + Arm.Registers[Rn].getName() +"]";
						System.out.println(src);


						break;

					case MULTIPLYLONG:
						S = (byte) (1 & (byte) (wop >>> 20));
						// Bit 22 selects signed and bit 21 accumulate, giving umull, umlal, smull
						// and smlal in that order. Rd is the low result word and Rn the high one.
						opcode = (byte) (3& (wop >>> 21));
						Rn = (byte) (0xf & (byte) (wop >>> 16));
						Rd = (byte) (0xf & (byte) (wop >>> 12));
						byte Rs = (byte) (0xf & (byte) (wop >>> 8));
						Rm = (byte) (0xf & (byte) wop);

						switch (opcode) {
							case 0: oc = "umull"; break;
							case 1: oc = "umlal"; break;
							case 2: oc = "smull"; break;
							case 3: oc = "smlal"; break;
						}
						oc +=  cond[instr.cond];
						if (S == 1) oc += "s";
						while (oc.length() < 8) oc += ' ';
						oc += Arm.Registers[Rd].getName() + "," + Arm.Registers[Rn].getName() + "," + Arm.Registers[Rm].getName() +","+Arm.Registers[Rs].getName();
						System.out.println(oc);


						break;
					case MULTIPLY:

						S = (byte) (1 & (byte) (wop >>> 20));
						opcode = (byte) (1 & (byte) (wop >>> 21));
						// The destination is in bits 19..16 and the accumulator in bits 15..12,
						// the reverse of the data-processing layout.
						Rd =  (byte) (0xf & (byte) (wop >>> 16)); /* target */
						Rn =  (byte) (0xf & (byte) (wop >>> 12)); /* acum */
						Rs =  (byte) (0xf & (byte) (wop >>> 8)); /* multiplier */
						Rm =  (byte) (0xf & (byte) wop); /* multiplicand */
						if (opcode == 0) src = "mul";
						else src = "mla";

						src += cond[instr.cond];
						if (S == 1) src += "s";

						while (src.length() < 8) src += ' ';

						if (opcode == 0)
							src += Arm.Registers[Rd].getName() + "," + Arm.Registers[Rm].getName() + "," + Arm.Registers[Rs].getName();
						else
							src += Arm.Registers[Rd].getName() + "," + Arm.Registers[Rm].getName() + "," + Arm.Registers[Rs].getName() + "," + Arm.Registers[Rn].getName();

						System.out.println(src);

						break;
					case MSR:

						B = (byte) (1 & (byte) (wop >>> 22));
						// Field-mask bits 0 to 3 print as c, x, s and f, so mask 9 gives cpsr_cf;
						// B selects spsr.
						opcode = 0xf & (wop >>> 16); /* spsr_<fields> */
						Rm = (byte) (0xf & (byte) wop);

						src = "msr" + cond[instr.cond];

						while (src.length() < 8) src += ' ';

						if (B == 1) src += "spsr_";
						else  src += "cpsr_";
						if ((opcode & 1)!=0) src += "c";
						if ((opcode & 2)!=0) src += "x";
						if ((opcode & 4)!=0) src += "s";
						if ((opcode & 8)!=0) src += "f";
						src += "," + Arm.Registers[Rm].getName();
						System.out.println(src);

						break;
					case MSR1:
						opcode = 0xf & (wop >>>16);
						B = (byte) (1 & (byte) (wop >>> 22));
						// Prints the raw 12-bit field, not the rotated immediate that
						// execute_at_ip computes.
						imm = 0xfff & wop;
						src = "msr" + cond[instr.cond];


						while (src.length() < 8) src += ' ';

						if (B == 1) src += "spsr_";
						else src += "cpsr_";
						if ((opcode & 1)!=0) src += "c";
						if ((opcode & 2)!=0) src += "x";
						if ((opcode & 4)!=0) src += "s";
						if ((opcode & 8)!=0) src += "f";
						src += ",#0x" + Integer.toHexString(imm);
						System.out.println(src);
						break;

					case MRS:


						// B selects whether the saved or the current status word is read.
						B = (byte) (1 & (byte) (wop >>> 22));
						Rd = (byte) (0xf & (byte) (wop >> 12));

						op = "mrs" + cond[instr.cond];

						for (; op.length() < 8; op += ' ') ;
						op += Arm.Registers[Rd].getName() + ",";
						if (B == 1) op += "spsr_all";
						else op += "cpsr_all";

						System.out.println(op);

						break;



					// Reached for UNDEFINED words.
					default:
						System.out.println("unknown");


				}
			}
		   	catch (Exception e) {

				// Any exception while formatting, such as a condition index of 15, ends the
				// partial line and lets the listing carry on with the next word.
				System.out.println();
			}

			numaddr += 4;
		}
		return (numaddr);
	}



	/**
	 * Uses the ProcessorMode index, so it reflects the last setProcessorMode call, not the cpsr
	 * mode bits.
	 */
	public static void printmode() {
		System.out.print("  " + ProcessorModes[ProcessorMode].name + " Mode");
	}


	public static void printspsr() {
		// Only FIQ, IRQ, supervisor, abort and undefined sit above MODESYSTEM, so user and system
		// modes print no spsr line.
		if (ProcessorMode > MODESYSTEM) {
			System.out.printf("  spsr=%08x\n", cpsr.getSpsrValue());
		}
	}

	public static void printcpsr() {
		System.out.printf("  cpsr=%08x\n", cpsr.getValue());
	}

	/**
	 * Prints the letters of set bits in the order Z C V N T I F with no separators, e.g. a cpsr of
	 * 0x60000013 prints ZC.
	 */
	public static void printflags() {

    int fl = cpsr.getValue();

		if ((fl & ZF.mask) != 0)
			System.out.print(ZF.name);
		if ((fl & CF.mask) != 0)
			System.out.print(CF.name);
		if ((fl & VF.mask) != 0)
			System.out.print(VF.name);
		if ((fl & NF.mask) != 0)
			System.out.print(NF.name);
		if ((fl & TF.mask) != 0)
			System.out.print(TF.name);
		if ((fl & IF.mask) != 0)
			System.out.print(IF.name);
		if ((fl & FF.mask) != 0)
			System.out.print(FF.name);
	}




    /**
     * Works on flags, not cpsr, and must run after res is set. A res of 0 sets Z and clears N,
     * while 0x80000000 sets N and clears Z.
     */
    public static void PSZflagsw() { // sets N and Z from res
   			if ((res & MASK_32_SIGNBIT) != 0) //check sign bit
   				Arm.flags |= Arm.NF.mask;
   			else
   				Arm.flags &= ~Arm.NF.mask;

   			if ((res & MASK_32_BITS) != 0) //check zeroflag
   				Arm.flags &= ~Arm.ZF.mask;
   			else
   				Arm.flags |= Arm.ZF.mask;
   	}

    /**
     * Addition overflow: set when both operands have the same sign and res has the other. For
     * example 0x7FFFFFFF + 1 gives 0x80000000, so V is set.
     */
    public static void Vflagw(int op1, int op2) {
    	int op1sign, op2sign, ressign;

    	op1sign = (op1 & MASK_32_SIGNBIT) != 0 ? 1 : 0;
    	op2sign = (op2 & MASK_32_SIGNBIT) != 0 ? 1 : 0;
    	ressign = (res & MASK_32_SIGNBIT) != 0 ? 1 : 0;

    	if ((op2sign!=0 && op1sign!=0 && ressign==0) || (op2sign==0 && op1sign==0 && ressign!=0))
    			flags |= VF.mask;
    	else
    			flags &= ~VF.mask;
    }

    /**
     * Subtraction overflow: set when op1 is negative, op2 non-negative and the result
     * non-negative, or the reverse. For example 0x80000000 - 1 gives 0x7FFFFFFF, so V is set.
     */
    public static void Vflagwsub(int op1, int op2){
   		int op1sign, op2sign, op3sign;//signs

   		op1sign = (op1 & MASK_32_SIGNBIT) != 0 ? 1 : 0;
   		op2sign = (op2 & MASK_32_SIGNBIT) != 0 ? 1 : 0;
   		op3sign = (res & MASK_32_SIGNBIT) != 0 ? 1 : 0;

   		if (((op2sign == 0 ? 1 : 0) & op1sign & (op3sign == 0 ? 1 : 0)) != 0 || (op2sign & (op1sign == 0 ? 1 : 0) & op3sign) != 0)
   			Arm.flags |= Arm.VF.mask;
   		else
   			Arm.flags &= ~Arm.VF.mask;
   }

    public static void addw(int op1, int op2){
   	// we need a long here to get carry
   		long r = (op1 & 0xffffffffL) + (op2 & 0xffffffffL);

         res = (int) r;

   		// N, Z and V all read res, so res must be assigned first.
   		PSZflagsw();
   		Vflagw(op1, op2);

   		if ((r & 0x100000000L) != 0) //if carry results
   		Arm.flags |= Arm.CF.mask;
   		else
   			Arm.flags &= ~Arm.CF.mask;
   }

    public static void adcw(int op1, int op2) {

    	long r = (op1 & 0xffffffffL) + (op2 & 0xffffffffL);
    	// The carry-in comes from the current flags, which execute_at_ip has just loaded from
    	// cpsr.
    	if ((Arm.flags & CF.mask) != 0)
    		r++;

    	res = (int) r;

    	PSZflagsw();
    	Vflagw(op1, op2);
    	if ((r & 0x100000000L) != 0) //if carry results
    		Arm.flags |= Arm.CF.mask;
    	else
    		Arm.flags &= ~Arm.CF.mask;
    }

     public static void subw (int op1, int op2) {
   		// Subtracts by adding the two's complement, so C set means no borrow: 5-3 gives
   		// 0x100000002, which sets C, while 3-5 gives 0xFFFFFFFE, which leaves C clear.
   		long r = (op1 & 0xffffffffL) + ((~op2 + 1) & 0xffffffffL);

   		res = (int) r;

   		PSZflagsw();
   		Vflagwsub(op1, op2);

   		if ((r & 0x100000000L) != 0)
   			Arm.flags |= Arm.CF.mask;
   		else
   			Arm.flags &= ~Arm.CF.mask;

   		// With op2 of 0 the complement masks to 0, so no bit 32 appears; together these two tests
   		// set C whenever op2 is 0.
   		if (op2 == 0 && op1 != 0)
   			Arm.flags |= Arm.CF.mask;
   		if (op2 == 0 && op1 == 0)
   			Arm.flags |= Arm.CF.mask;
  	}

    public static void sbbw_old(int op1, int op2) {
     		long r = op1 & 0xffffffffL;
   		long int2 = op2 & 0xffffffffL;

   		boolean RCF = (Arm.flags & CF.mask ) != 0;
   		boolean RNF = (Arm.flags & NF.mask ) != 0;
   		boolean RVF = (Arm.flags & VF.mask ) != 0;

   		r = r + (((RCF ?1:0) + (~int2)) & 0xffffffffL);

   		res = (int) r;

   		PSZflagsw();

   		if ((r & 0x100000000L) != 0)
   			Arm.flags |= Arm.CF.mask;
   		else
   			Arm.flags &= ~Arm.CF.mask;

   		/* WARNING, ASSUMES: 2's complement machine */

   		if ((op2 == 0) && (op1 != 0)){
   			Arm.flags |= Arm.CF.mask;
   		}
   		if ((op1 == 0) && (op2 == 0))
   			if ((Arm.flags & Arm.NF.mask) == 0)
   				Arm.flags |= Arm.VF.mask;
   			else
   				Arm.flags &= ~Arm.VF.mask;
   }

    /**
     * Computes op1 - op2 - (1 - C) as op1 + ~op2 + C, once as an unsigned 33-bit sum for carry and
     * once as a signed 64-bit sum for overflow.
     */
    public static void sbbw(int op1, int op2) {
  		boolean RCF;
   		long r;

   		RCF = (Arm.flags & CF.mask ) != 0;

   		long int1 = op1;
   		long int2 = ~op2;

   		/* WARNING, ASSUMES: 2's complement machine */
   		long sr = int1 + int2 + (RCF ? 1 : 0);
   		r = (int1 & 0xffffffffL) + (int2 & 0xffffffffL) + (RCF ? 1 : 0);

   		res = (int) r;

   		PSZflagsw();
   		// C is set when the unsigned sum exceeds 32 bits. With C=1, op1=5 and op2=3, r is
   		// 0x100000002, so C is set and res is 2.
   		if (r == (res & 0xffffffffL)) Arm.flags &= ~Arm.CF.mask;
   		else Arm.flags |= Arm.CF.mask;
   		// V is set when the signed sum differs from the sign-extended 32-bit result; in the
   		// example sr is 2, equal to res, so V is cleared.
   		if (sr == res)
   			Arm.flags &= ~Arm.VF.mask;
   		else Arm.flags |= Arm.VF.mask;
   	}


    public static void idiv(int rn, int rm, int rs){
           int r = ((rs & ~0) << 32) | rn;
           int n = (int) (r/(rm & ~0L));
           if(n == 0) flags|= ZF.mask;
           else flags&= ~ZF.mask;
           int q = n;
           rs = (int) (r % rm);
        }


    public static void imul(long r1, long rm, long rs){
           long r = r1*rm;

           if(r == 0) flags|= ZF.mask;
           else flags&= ~ZF.mask;
           if((r>>32) == 0){
               flags&= ~CF.mask;
               flags&= ~VF.mask;
           }
           else {
               flags|= CF.mask;
               flags|= VF.mask;
           }
           r1 = r & ~0L;
           rs = r>>32;
        }


    /**
     * ORs the operands, sets N and Z, and takes C from bit 31 of op2.
     */
    public static void orw(int op1, int op2) {
   		res = op1| op2; //or the operands
   		PSZflagsw();
   		if((op2 & 0x80000000) != 0) //check to see if carry result occur
   			flags |= Arm.CF.mask;
   		else
   			flags &= ~Arm.CF.mask;
   }

    /**
     * ANDs the operands with the same N, Z and C rules as orw; BIC passes the complemented operand
     * and then flips C in execute_at_ip.
     */
    public static void  andw(int op1, int op2) {
   		res = op1 & op2;
   		PSZflagsw();
   		if((op2 & 0x80000000) != 0)  //check to see if carry result occur
   			flags |= Arm.CF.mask;
   		else
   			flags &= ~Arm.CF.mask;
   }


    /**
     * Only N and Z change; C and V keep their values.
     */
    public static void notw(int op1) {
            res = ~op1;
   		PSZflagsw();
  	}


    /**
     * Same C rule as orw, with C taken from bit 31 of op2.
     */
    public static void xorw(int op1, int op2) {
   		res = op1 ^ op2;
   		PSZflagsw();
   		if((op2 & 0x80000000) != 0)
   			flags |= Arm.CF.mask;
   		else
   			flags &= ~Arm.CF.mask;
   }


    /**
     * Rotates left through carry (cnt & 31) times: each step moves bit 31 into C and the old C
     * into bit 0. For example 0x80000000 with C=0 and a count of 1 gives 0 with C set.
     */
    public static void rcl(int dest, byte cnt)
    {
    int msb;
    int i;

    cnt &= 0x1f;

    res = dest;

    while(cnt!=0){
      /* Check What the present Most Significant Bit is */
      msb = (int) (res & MASK_32_SIGNBIT);

      res <<= 1;

      if((flags & Arm.CF.mask) != 0)
    	  res |= 0x00000001L;

      if(msb!=0) flags |= Arm.CF.mask;
      else flags &= ~Arm.CF.mask;
      cnt--;
    }

    }

    /**
     * Rotates right through carry; each step moves C into bit 31 and bit 0 into C. For example
     * dest 1 with C=1 gives 0x80000000 with C still set. do_shift uses it with a count of 1 for
     * rrx, and N and Z are not touched.
     */
    public static void rcr(int dest, byte cnt)	{

    int msb;

    cnt &= 0x1F;

    res = dest;
    int n;

    while(cnt!=0){
      n = res >>> 1;

      if((flags & Arm.CF.mask) != 0) {
    	  n |= MASK_32_SIGNBIT;
          n |= 0xffffffff00000000L;  //sign extend
      }
      else
	n &= 0x7FFFFFFFL;

      if((res & 0x00000001L)!=0) flags |= Arm.CF.mask;
      else flags &= ~Arm.CF.mask;

      res = n;

      cnt -= 1;
    }

    }

    /**
     * Plain left rotate: bit 31 goes to both bit 0 and C on each step.
     */
    public static void rol(int dest, byte cnt) {

    int msb;

    cnt &= 0x1F;
    res = dest;
    while(cnt!=0){
     /*    Check What the present Most msbignificant Bit is     */
      msb = (int) (res & MASK_32_SIGNBIT);

      res <<= 1;

      if(msb!=0) {
    	  flags |= Arm.CF.mask;
    	  res |= 0x00000001L;
      }
      else
	flags &= ~Arm.CF.mask;

      cnt -= 1;
    }
    }


    /**
     * Rotates right cnt times, with C left at the last bit rotated out. For example 3 rotated by 1
     * gives 0x80000001 with C set. A count of 0 leaves res equal to dest and C untouched, and
     * counts above 32 are reduced modulo 32.
     */
    public static void ror(int dest, byte cnt)
    {
    int n;
    if (cnt > 32)
    	cnt = (byte) (cnt % 32);
    n = dest;
    res = dest;

    while(cnt!=0){
      n = dest >>>1;

      if((dest & 0x00000001L)!=0)
      {
        n |= MASK_32_SIGNBIT;
        n |= 0xFFFFFFFF00000000L;  //sign extend
        flags |= Arm.CF.mask;
      }
      else
      {
        n &= 0x7FFFFFFFL;
        flags &= ~Arm.CF.mask;
      }

      dest = n;

      cnt -= 1;
    }
    res=n;
    }

    /**
     * Arithmetic right shift, with C set to the last bit shifted out. For example 0xFFFFFFF8
     * shifted by 2 gives 0xFFFFFFFE with C clear, then N is set. Counts above 32 are clamped.
     */
    public static void sar(int dest, byte cnt) {

     int imd;

     if (cnt > 32)	cnt = (byte) 32;

     imd = dest;

     while(cnt!=0){
            if((imd & 0x00000001L)!=0)
              flags |= Arm.CF.mask;
            else
              flags &= ~Arm.CF.mask;
            imd >>= 1;
            cnt -= 1;
     }
     res = imd;
     PSZflagsw();
   }


    /**
     * Logical right shift with the same carry rule; for example 5 shifted by 1 gives 2 with C set.
     */
    public static void shr(int dest, byte cnt) {
     int imd;

     if (cnt > 32) cnt = (byte) 32;

     res = dest;
     imd=dest;

     while(cnt!=0){
         if((imd & 0x00000001L)!=0)
        	 flags |= Arm.CF.mask;
         else
        	 flags &= ~Arm.CF.mask;
         imd >>>= 1;
         cnt -= 1;
     }
     res = imd;

     PSZflagsw();
   }

    /**
     * msb keeps bit 31 from before each step, so after the loop C is the last bit shifted out,
     * e.g. 0xC0000000 shifted by 1 gives 0x80000000 with C set. A count of 0 leaves res equal to
     * dest and clears C.
     */
    public static void shl(int dest, byte cnt) {

    long msb=0;
    if (cnt > 32) cnt = (byte) 32;

    res = dest;

    while (cnt!=0){
      msb = res & MASK_32_SIGNBIT; //top bit for 32 bit
      res <<= 1;
      cnt -= 1;
    }

    if(msb!=0) flags |= Arm.CF.mask;
    else flags &= ~Arm.CF.mask;
    PSZflagsw();
    }




    /**
     * Operation codes 0 to 3 are lsl, lsr, asr and ror, matching shifts, and 4 is rrx. flag==1
     * commits the result to cpsr, and execute_at_ip passes the S bit here.
     */
    public static void do_shift(int
    		do_op, int q, int amount, byte flag)
    {

    	// Starts from the committed status, so bits the shift leaves alone keep their cpsr values.
    	flags = cpsr.getValue();


    	switch (do_op) {
    		case 0:
    			// A shift of 32 or more is handled here instead of in the helpers. lsl by 32 gives
    			// 0 with C from bit 0, and lsl by more than 32 gives 0 with C clear.
    			if (amount < 32) shl(q, (byte) amount);
    			else if (amount == 32) {
    				res = 0;
    				flags |= ZF.mask;
    				if ((q & 1) == 1 ) {
    					flags |= CF.mask;
    				} else flags &= ~CF.mask;
    			} else {
    				res = 0; flags &= ~CF.mask;  flags |= ZF.mask;
    			}
    			break;
    		case 1:
    			// lsr by exactly 32 gives 0 with C from bit 31.
    			if (amount < 32) shr(q, (byte) amount);
    			else if (amount == 32) {
    				res = 0;
    				flags |= ZF.mask;
    				if ((q & MASK_32_SIGNBIT) != 0) {
    					flags |= CF.mask;
    				} else flags &= ~CF.mask;
    			} else {
    				res = 0; flags &= ~CF.mask;  flags |= ZF.mask;
    			}
    			break;
    		case 2:
    			// asr by 32 or more fills with the sign: a negative value gives -1 with C set.
    			if (amount < 32) sar(q, (byte) amount);
    			else if ((q & MASK_32_SIGNBIT) != 0) {
    				res =  -1; flags |= CF.mask; flags &= ~ZF.mask;
    			} else {
    				res = 0;  flags &= ~CF.mask;  flags |= ZF.mask;
    			}
    			break;
    		case 3:
    			// ror by exactly 32 keeps the value with C from bit 31; larger counts reduce
    			// modulo 32, e.g. 40 becomes a rotate by 8.
    			if (amount < 32) ror(q,  (byte)amount);
    			else if (amount == 32) {
    				res = q; if (res == 0) flags |= ZF.mask; else flags &= ~ZF.mask;
    				if ((q & MASK_32_SIGNBIT) != 0) {
    					flags |= CF.mask;
    				} else flags &= ~CF.mask;
    			} else ror(q, (byte) (amount % 32));
    			break;
    		case 4:
    			rcr(q, (byte) 1);
    			break;
    	}
    	if (flag == 1) cpsr.setValue(flags);

    }

    /**
     * Reads only cpsr, not the working flags. Field values 14 and 15 reach the default and always
     * return true.
     */
    public static boolean verify_condition(byte cond){

	    	int fl = cpsr.getValue();

	    	switch (cond) {

	    		case 0x0: /* EQ */ return ((fl & Arm.ZF.mask) != 0);
	    		case 0x1: /* NE */ return ((fl & Arm.ZF.mask) == 0);
	    		case 0x2: /* CS/HS */ return ((fl & Arm.CF.mask) != 0);
	    		case 0x3: /* CC/LO */ return ((fl & Arm.CF.mask) == 0);
	    		case 0x4: /* MI */  return ((fl & Arm.NF.mask) != 0);
	    		case 0x5: /* PL */  return ((fl & Arm.NF.mask) == 0);
	    		case 0x6: /* VS */  return ((fl & Arm.VF.mask) != 0);
	    		case 0x7: /* VC */  return ((fl & Arm.VF.mask) == 0);
	    		case 0x8: /* HI */  return (((fl & Arm.CF.mask) != 0) && ((fl & Arm.ZF.mask) == 0));
	    		case 0x9: /* LS */  return (((fl & Arm.CF.mask) == 0) || ((fl & Arm.ZF.mask) != 0));
	    		// GE holds when N equals V, e.g. N=1 and V=1 passes, while N=1 and V=0 fails.
	    		case 0xA: /* GE */  return (((fl & Arm.NF.mask) != 0) == ((fl & Arm.VF.mask) != 0));
	    		case 0xB: /* LT */  return (((fl & Arm.NF.mask) != 0) != ((fl & Arm.VF.mask) != 0));
	    		case 0xC: /* GT */  return (((fl & Arm.NF.mask) != 0) == ((fl & Arm.VF.mask) != 0)) && ((fl & Arm.ZF.mask) == 0);
	    		case 0xD: /* LE */  return (((fl & Arm.NF.mask) != 0) != ((fl & Arm.VF.mask) != 0)) || ((fl & Arm.ZF.mask) != 0);
	    		default: /* 0xE always executes */   break;
	    	}
	    	return true;
	    }


    /**
     * sh 1 is an unsigned halfword, 2 a signed byte and 3 a signed halfword; 0 belongs to swap and
     * throws. Stores write the low byte first.
     */
    public static void do_half_words(byte L,byte sh, int Rd, long address) throws BreakException, IOException {
    	int data;
    	switch (sh) {
    	case 0: throw new BreakException("swap instruction decode error", ip);
    	case 1:
    		if(L == 0) { /* Store */
    			data = Registers[Rd].getValue();
    			Memory.writebyte(address, (byte) (data & 0x000000ff));
    			Memory.writebyte(address + 1, (byte) ((data >> 8) & 0x000000ff));
    		}
    		else {  /* Load */
    			// A halfword load reads a whole word and keeps the low 16 bits, zero-extended.
    			data = (int) ( Memory.readword(address) & 0x0000ffff);
    			Registers[Rd].setValue(data);
    		}
    		break;

    	case 2: /* signed byte */
    		if (L == 0) {
    			Memory.writebyte(address, (byte) Registers[Rd].getValue());
    		}
     		else {
    			data = Memory.readbyte(address) & 0x000000ff;
    			// Sign-extends bit 7, so a stored 0x80 loads as 0xFFFFFF80.
    			if ((data & 0x00000080)!=0) {
    				data = data |  0xffffff00;
     			}
    			Registers[Rd].setValue(data);
     		}
    		break;
    	case 3:
    		if (L == 0) {
    			data = Registers[Rd].getValue();
    			Memory.writebyte(address, (byte) (data & 0x000000ff));
    			Memory.writebyte(address + 1,(byte) ((data >> 8) & 0x000000ff));

    		}
    		else {
    			data = (int) (Memory.readword(address) & 0x0000ffff);
    			// Sign-extends bit 15, so 0x8001 loads as 0xFFFF8001.
    			if ((data & 0x00008000)!=0) {
    				data = data | 0xffff0000;
    			}
    			Registers[Rd].setValue(data);
    		}
    		break;
    	}
    }

    /**
     * The PC is advanced by 4 before dispatch, so inside the switch Registers[15] holds the
     * instruction address plus 4. Cases that read the PC as an operand add another 4 to match the
     * +8 read-ahead. A break thrown while fetching leaves the PC unchanged.
     */
    public static void execute_at_ip() throws BreakException, IOException {




    	// Setup Register Operands

    	Instruction instruction;
    	// Cleared per instruction so a count left by the previous instruction cannot steer the
    	// carry commit.
    	shift_amount = 0;

    	ip = Registers[15].getValue();

    	instruction = fetchInstr(ip);

    	Registers[15].setValue(Registers[15].getValue() + 4);

    	int word = instruction.word;


    	switch (instruction.type) {

    	case BRANCHANDEXCHANGE:
    		if (!verify_condition(instruction.cond)) break;

    		byte Rm = (byte) (0xf & (byte) word);
    		// Either of the low two target bits set means a Thumb target, which this simulator
    		// refuses.
    		if ((Registers[Rm].getValue() & 0x00000003) != 0) {
    			throw new BreakException("cannot run in thumb mode", ip);
    		}
    		// Bit 5 marks blx. LR gets PC, already advanced past this instruction, after the target
    		// is read, so blx lr returns to the old lr.
    		int target = Registers[Rm].getValue();
    		if ((instruction.word & 0x00000020)!=0) {
    			Registers[14].setValue(Registers[15].getValue());
    		}
    		Registers[15].setValue(target);

    		break;

    	case MRS:
    		if (!verify_condition(instruction.cond)) break;
    		byte B = (byte) (1 & (byte) (word >>> 22));
    		byte Rd = (byte) (0xf & (byte) (word >> 12));

    		// User and system modes have no saved status, so they read cpsr even when B asks for
    		// spsr.
    		if (ProcessorMode == MODEUSER || ProcessorMode == MODESYSTEM || B != 1)
    			Registers[Rd].setValue(cpsr.getValue());
    		else Registers[Rd].setValue(cpsr.getSpsrValue());
    		break;

    	case MSR1:

    		if (!verify_condition(instruction.cond)) break;

    		B = (byte) (1 & (byte) (word >>> 22));

    		// Field-mask bits 0 to 3 select the c, x, s and f bytes to replace.
    		int mask = (0xf & (word >>> 16));
    		// The 8-bit value is rotated right by twice bits 11:8, so 0xF with field 4 gives
    		// 0xF0000000 and the f byte receives 0xF0.
    		int data = Integer.rotateRight(0xff & word, 2 * (0xf & (word >>> 8)));

    		int newpsr;

    		// User mode always edits the current status, whatever B says.
    		if (ProcessorMode == MODEUSER || B != 1)
    			newpsr = cpsr.getValue(); /* leave system bits intact */
    		else newpsr = cpsr.getSpsrValue();

    		// Each mask bit replaces one byte, e.g. mask 8 with data 0xF0000000 changes only the
    		// top byte, where N, Z, C and V live.
    		if ((mask & 1)!=0) newpsr = (newpsr & 0xffffff00) | (data & 0x000000ff);
    		if ((mask & 2)!=0) newpsr = (newpsr & 0xffff00ff) | (data & 0x0000ff00);
    		if ((mask & 4)!=0) newpsr = (newpsr & 0xff00ffff) | (data & 0x00ff0000);
    		if ((mask & 8)!=0) newpsr = (newpsr & 0x00ffffff) | (data & 0xff000000);

    		// User-mode writes go through setValue, privileged cpsr writes through dosetValue, and
    		// spsr writes through setSpsrValue.
    		if (ProcessorMode == MODEUSER) cpsr.setValue(newpsr);
    		else if (B == 1) cpsr.setSpsrValue(newpsr);
    		else cpsr.dosetValue(newpsr);

    		break;

    	case MSR:
    		if (!verify_condition(instruction.cond)) break;

    		B = (byte) (1 & (byte) (word >>> 22));
    		mask = 0xf & (word >>> 16);
    		Rm = (byte) (0xf & (byte) word);

    		// The register form merges Rm's value with the same byte-mask rules as the immediate
    		// form.
    		data = Registers[Rm].getValue();

    		newpsr = cpsr.getValue(); /* leave system bits in tact  */
    		if (!(ProcessorMode == MODEUSER) && B == 1) newpsr = cpsr.getSpsrValue();
    		if ((mask & 1)!=0) newpsr = (newpsr & 0xffffff00) | (data & 0x000000ff);
    		if ((mask & 2)!=0) newpsr = (newpsr & 0xffff00ff) | (data & 0x0000ff00);
    		if ((mask & 4)!=0) newpsr = (newpsr & 0xff00ffff) | (data & 0x00ff0000);
    		if ((mask & 8)!=0) newpsr = (newpsr & 0x00ffffff) | (data & 0xff000000);

    		if ((ProcessorMode == MODEUSER)) cpsr.setValue(newpsr);
    		else if (B == 1) cpsr.setSpsrValue(newpsr);
    		else cpsr.dosetValue(newpsr);

    		break;

    	case BRANCH:
    		// A branch-format word with condition field 15 is refused before its condition is
    		// checked.
    		if ((instruction.word & 0xf0000000) == 0xf0000000){
    			throw new BreakException("cannot run in thumb mode", ip);
    		}
    		if (!verify_condition(instruction.cond)) break;
    		// Bit 24, the link flag, survives the mask; the shift pair below drops it again.
    		word &= 0x01FFFFFF;
    		byte link = (byte) (1 & (byte) (word >>> 24));
    		// Sign-extends the 24-bit field and multiplies it by 4.
    		int offset = (word << 8 ) >> 6;

    		/* link */
    		if (link == 1) Registers[14].setValue(Registers[15].getValue());
    		// The PC is already address+4, so adding 4 more gives the +8 base. For a bl at 0x1000
    		// with field 0x10, lr becomes 0x1004 and the PC 0x1048.
    		Registers[15].setValue(Registers[15].getValue() + 4  + offset);
    		break;

    	case SINGLEDATASWAP:

    		if (!verify_condition(instruction.cond)) break;
    		B = (byte) (1 & (byte) (word >>> 22));
    		byte Rn = (byte) (0xf & (byte) (word >>> 16)); /* base */
    		Rd = (byte) (0xf & (byte) (word >>> 12)); /* target */
    		Rm = (byte) (0xf & (byte) word); /* source */


    		long base = jsim.MASK_32_BITS & Registers[Rn].getValue();
    		data = Registers[Rm].getValue();
    		// The old word is read before the write, so Rd may equal Rm; the byte form writes one
    		// byte and returns the low byte of the old word.
    		long oldword = Memory.readword(base);

    		if (B == 1) {
    			Memory.writebyte(base, (byte) data);
    			Registers[Rd].setValue((int) (oldword & 0x000000ff));

    		} else {
    			Memory.writeword(base, data);
    			Registers[Rd].setValue( (int) oldword);
    		}
    		break;

    	case HALFWORDDATATRANSFER:

     		if (!verify_condition(instruction.cond)) break;

    		byte L = (byte) (1 & (byte) (word >>> 20));
    		byte W = (byte) (1 & (byte) (word >>> 21));
    		byte U = (byte) (1 & (byte) (word >>> 23));
    		byte P = (byte) (1 & (byte) (word >>> 24));
    		int shs = 3 &(word >>> 5);
    		Rn = (byte) (0xf & (byte) (word >>> 16)); /* base */
    		Rd = (byte) (0xf & (byte) (word >>> 12)); /* target */
    		Rm = (byte) (0xf & (byte) word); /* offset register */

    		base = jsim.MASK_32_BITS & Registers[Rn].getValue();
    		// The PC already holds address+4, so 4 more gives the +8 base for pc-relative
    		// addressing.
    		if (Rn == 15) base += 4;
    		long offset1 = Registers[Rm].getValue();

    		// Pre-indexing writes the base back only when W is set; post-indexing accesses the old
    		// base and always writes back. When Rd equals Rn, the write-back follows the load and
    		// so wins.
    		if (P == 1) {  /* pre indexing*/
    			if (U == 0) base = base - offset1;
    			else base += offset1;
    			do_half_words(L, (byte)shs, Rd, base);
    			if (W== 1) Registers[Rn].setValue((int) base);
    		} else { /* post indexing  always has write-back */
    			do_half_words(L, (byte)shs, Rd, base);
    			if (U == 0) base = base - offset1;
    			else base += offset1;
    			Registers[Rn].setValue( (int) base);
    		}
    		break;


    	case HALFWORDDATATRANSFERIMM:
    		if (!verify_condition(instruction.cond)) break;

    		L = (byte) (1 & (byte) (word >>> 20));
    		W = (byte) (1 & (byte) (word >>> 21));
    		U = (byte) (1 & (byte) (word>>> 23));
    		P = (byte) (1 & (byte) (word >>> 24));
    		shs = 3 & (word >>> 5);
    		Rn = (byte) (0xf & (byte) (word >>> 16)); /* base */
    		Rd = (byte) (0xf & (byte) (word >>> 12)); /* target */
    		// The split 8-bit offset, bits 11..8 over 3..0, as in the listing.
    		int offset4 = (0xf & word | (0xf0 & (word >>> 4)));

    		base = jsim.MASK_32_BITS & Registers[Rn].getValue();
    		if (Rn == 15) base += 4;

    		if (P == 1) {  /* pre indexing*/
    			if (U==0) base = base - offset4;
    			else base += offset4;
    			do_half_words(L, (byte) shs, Rd, base);
    			if (W == 1) Registers[Rn].setValue( (int) base);
    		} else { /* post indexing  always has write-back */
    			do_half_words(L, (byte) shs, Rd, base);
    			if (U==0) base = base - offset4;
    			else base += offset4;
    			Registers[Rn].setValue((int) base);
    		}
    		break;

 		case SINGLEDATATRANSFER:
    		if (!verify_condition(instruction.cond)) break;

    		L = (byte) (1 & (byte) (word >>> 20));
    		W = (byte) (1 & (byte) (word >>> 21));
    		B = (byte) (1 & (byte) (word >>> 22));
    		U =(byte) (1 & (byte) (word >>> 23));
    		P = (byte) (1 & (byte) (word >>> 24));
    		byte I = (byte) (1 & (byte) (word >>> 25));
    		// Bits 11..4 of a register offset; the byte is signed, so the later & 0xff restores
    		// the unsigned value.
    		byte shift_reg_amount = (byte) (0xff & (byte) (word >>> 4));
    		Rm = (byte) (0xf & (byte) (word)); /* Operand 2,(shifted) register index */
    		Rn = (byte) (0xf & (byte) (word >>> 16)); /* base register */
    		Rd = (byte) (0xf & (byte) (word>>> 12));
    		offset1 = 0;

    		base = jsim.MASK_32_BITS & Registers[Rn].getValue();
    		if (Rn == 15) base += 4;

    		if (P == 1) {
    			long address;
    			if (I == 0) {
    				offset1 = word & 0x00000fff;
    				if (U == 0)
    					address = base - offset1;
    				else address = base + offset1;
    			} else {
    				offset1 = Registers[Rm].getValue();
    				int op2b = (shift_reg_amount >> 1) & 3;
    				// For bits 11..4 equal to 0x10, the amount is 2 and the type lsl, so an Rm of
    				// 3 becomes an offset of 12. do_shift gets flag 0 here, so cpsr is left alone.
    				shift_amount = shift_reg_amount;
    				shift_amount &= 0xff;
    				shift_amount >>>= 3;
    				shift_amount &= 0x1f;
    				if (shift_amount > 0){
    					do_shift(op2b, (int) offset1, shift_amount, (byte) 0);
    					offset1 = res;
    				}
    				if (U == 0)
    					address = base - offset1;
    				else address = base + offset1;

    			}
    			if (L == 0) {
    				if (B == 1)
    					Memory.writebyte(address, (byte) Registers[Rd].getValue());
    				else Memory.writeword(address, Registers[Rd].getValue());
    			} else {
    				// Byte loads are zero-extended.
    				if (B == 1) Registers[Rd].setValue((int) (0x000000ffL & Memory.readbyte(address)));
    				else Registers[Rd].setValue((int) Memory.readword(address));
    			}
    			// Write-back follows the load, so when Rd equals Rn with W set the computed
    			// address ends up in the base.
    			if (W!=0) Registers[Rn].setValue((int) address);
    		} else {

    			// Post-indexed: the access uses the unmodified base, then the offset is applied
    			// and written back whatever W says.
    			if (L == 0) {
    				if (B == 1) Memory.writebyte(base, (byte) Registers[Rd].getValue());
    				else Memory.writeword(base, Registers[Rd].getValue());
    			} else {
    				if (B == 1) Registers[Rd].setValue((int) (0x000000ffL & Memory.readbyte(base)));
    				else Registers[Rd].setValue((int) Memory.readword(base));
    			}
    			if (I == 0) offset1 = word & 0x00000fff;
    			else {
    				offset1 = Registers[Rm].getValue();
    				int op2b = (shift_reg_amount >> 1) & 3;
    				shift_amount = shift_reg_amount;
    				shift_amount &= 0xff;
    				shift_amount >>>= 3;
    				shift_amount &= 0x1f;
    				if (shift_amount > 0){
    					do_shift(op2b, (int) offset1, shift_amount, (byte) 0);
    					offset1 = res;
    				}
    			}

    			long address;
    			// post indexing implies write-back
    			if (U == 0) address = base - offset1;
    			else address = base + offset1;
    			Registers[Rn].setValue( (int) address);
    		}
    		break;

    	case MULTIPLYLONG:
    		if (!verify_condition(instruction.cond)) break;
    		// Here L holds the S bit, and A is bits 22..21: bit 22 selects signed, bit 21
    		// accumulate.
    		long rdhd = 0;
    		L = (byte) (1 & (byte) (word >>> 20));
    		byte A = (byte) (3 & (byte) (word >>> 21));
    		Rn = (byte) (0xf & (byte) (word >>> 16)); /* RdHi */
    		Rd = (byte) (0xf & (byte) (word >>> 12)); /* RdLo is target low-order accum. */
    		byte Rs = (byte) (0xf & (byte) (word >>> 8)); /* Rs, multiplier */
    		long rm = Registers[(byte) (0xf & (byte) word)].getValue();
    		long rs = Registers[Rs].getValue();

    		switch (A) {

    		case 0: /* UMULL{S} RdLo, RdHi, Rm, Rs */
    			// Masking both operands to unsigned gives the full 64-bit product, e.g. 0xFFFFFFFF
    			// × 2 leaves 0xFFFFFFFE in RdLo and 1 in RdHi.
    			rdhd = (rm & 0xffffffffL) * (rs & 0xffffffffL);
    			Registers[Rd].setValue((int) rdhd);
    			Registers[Rn].setValue((int) (rdhd>>32));
    			break;
    		case 1: /* UMLAL{S} RdLo, RdHi, Rm, Rs */
    			// The accumulator is RdHi:RdLo; RdLo is masked so its sign does not spread into
    			// the high word.
    			long l = (long) Registers[Rn].getValue() << 32;
    			rdhd =  (rm & 0xffffffffL) * (rs & 0xffffffffL)
    					+ ( l| (Registers[Rd].getValue() & 0xffffffffL));
    			Registers[Rd].setValue((int) rdhd);
    			Registers[Rn].setValue((int) (rdhd>>32));
    			break;
    		case 2: /* SMULL{S} RdLo, RdHi, Rm, Rs */
    			// getValue's int results widen with their sign, so the signed product is exact; -1
    			// × 2 gives RdLo 0xFFFFFFFE and RdHi 0xFFFFFFFF.
    			rdhd = rm * rs;
    			Registers[Rd].setValue((int) rdhd);
    			Registers[Rn].setValue((int) (rdhd>>32));
    			break;
    		case 3: /* SMLAL{S} RdLo, RdHi, Rm, Rs */
    			rdhd = rm * rs +
    					( ((long) Registers[Rn].getValue()<<32) |  (Registers[Rd].getValue() & 0xffffffffL));
    			Registers[Rd].setValue((int) rdhd);
    			Registers[Rn].setValue((int) (rdhd>>32));
    			break;
    		}
    		if (L == 1) {
    			// flags is rebuilt from zero, so the value handed to cpsr.setValue can carry only
    			// Z, from the full 64-bit result, and N, from bit 31 of RdHi.
    			flags = 0;
    			if (rdhd == 0) flags |= ZF.mask;
    			if ((Registers[Rn].getValue() & NF.mask)!= 0) flags |= NF.mask;
    			cpsr.setValue(flags);
    		}
    		break;

    	case MULTIPLY:
    		if (!verify_condition(instruction.cond)) break;

    		L = (byte) (1 & (byte) (word >>> 20));
    		A = (byte) (1 & (byte) (word >>> 21));
    		Rd =  (byte) (0xf & (byte) (word >>> 16)); /* target */
    		Rn =  (byte) (0xf & (byte) (word >>> 12)); /* acum */
    		Rs =  (byte) (0xf & (byte) (word >>> 8)); /* multiplier */
    		Rm =  (byte) (0xf & (byte) word); /* multiplicand */

    		// The int product keeps only the low 32 bits and is the same for signed and unsigned
    		// inputs, e.g. 0x10000 × 0x10000 gives 0.
    		if (A == 0) Registers[Rd].setValue(Registers[Rm].getValue()*Registers[Rs].getValue());
    		else Registers[Rd].setValue(Registers[Rm].getValue()*Registers[Rs].getValue() + Registers[Rn].getValue());
    		if (L == 1) {
    			flags = 0;
    			if (Registers[Rd].getValue() == 0) flags |= ZF.mask;
    			if ((Registers[Rd].getValue() & NF.mask)!= 0) flags |= NF.mask;
    			cpsr.setValue(flags);
    		}
    		break;

    	case DATAPROCESSING:
    		if (!verify_condition(instruction.cond)) break;

    		I = (byte) (1 & word >>> 25);
    		byte op2 = (byte) (0xF & word >>> 21);
    		byte S = (byte) (1 & (byte) (word >>> 20));
    		Rn = (byte) (0xF & (byte) (word >>> 16));
    		Rd = (byte) (0xF & (byte) (word >>> 12));
    		Rm = (byte) (0xF & (byte) word);

    		byte shift_reg,shift_imm;
    		shift_amount = 0;
    		int r1 = 0;
    		int r2 = 0;
    		int r3 = 0;

    		r1 = Registers[Rn].getValue();
    		// Rn as the PC reads as address+8.
    		if (Rn == 15) r1+=4;

    		if (I == 0) { /* shifted register */
    			shift_reg = (byte) (0xff& (byte) (word>>>4));
    			r2 = Registers[Rm].getValue();
    			int op2b;

    			if ((shift_reg & 1)==0) {     /* shiftform = shiftbyimmediate */
    				// Rm as the PC reads as address+8 for a constant shift.
    				if (Rm == 15) r2+=4;
    				op2b = (shift_reg >> 1) & 3;
    				if ((shift_reg & 0xf8)!=0) {  /* zero value means special */
    					shift_amount = shift_reg;
    					shift_amount &= 0xff;
    					shift_amount >>>= 3;
    					shift_amount &= 0x1f;
    				} else if (op2b == 3) {
    					op2b = 4;
    					shift_amount = 1; /* rcr not ror */
    				}
    			} else                    /* shiftform = shiftbyregister */{
    				// With a register-specified shift, Rm as the PC reads as address+12.
    				if (Rm == 15) r2 += 8;
    				op2b = (shift_reg >> 1) & 3;
    				shift_amount = shift_reg;
    				// The amount is the low byte of the register named in bits 11..8; 0 skips the
    				// shift and keeps the current carry.
    				shift_amount = Registers[(shift_amount>>>4) & 15].getValue();
    				shift_amount &= 0xff;
    			}
    			if (shift_amount > 0) {
    				do_shift(op2b, r2, shift_amount, S);
    				r2 = res;
    			}
    		} else {  /* rotated 8 bit immediate operand */
    			shift_imm = (byte) (0xff & (byte) (word));
    			shift_reg = (byte) (0xf & (byte) (word >>> 8));
    			int imm = shift_imm & 0xff;
    			if ((shift_reg & 0xf)!=0) {
    				shift_amount = shift_reg & 0xf;
    				shift_amount <<= 1;
    				// ror rewrites flags, but they are reloaded below. A nonzero rotation still
    				// leaves shift_amount above zero, which sends logical results through
    				// setValue.
    				ror(imm, (byte) shift_amount);
    				imm = res;
    			}
    			r2 =  imm;
    		}

    		// Reloads from cpsr so the ALU helpers start from committed bits, including any
    		// shifter carry do_shift just committed when S was set.
    		flags = cpsr.getValue();

    		switch (op2) {
    		case Arm.AND: /* AND Rd, Rn, Shifter_Operand If S=1, C=shifter_carry_out */
    			andw(r1, r2);
    			Registers[Rd].setValue(res);
    			if (S == 1) {
    				// With a shift or rotation, the helper's C goes through setValue; otherwise
    				// setValueNoC is used.
    				if (shift_amount > 0) cpsr.setValue(flags);
    				else cpsr.setValueNoC(flags);
    			}
    			break;
    		case Arm.TST: /* TST Rn, Shifter_Operand */
    			if (S == 0) {
    				// With S clear this is a movw: Rd gets bits 19..16 over bits 11..0 with the
    				// upper half cleared, so fields 1 and 0x234 give 0x1234.
    				Registers[Rd].setValue(0xffff & (0xf000 & (word >>>4 )| (0xfff &word)));
    			}
    			else {
    			andw(r1, r2);
    			if (shift_amount > 0) cpsr.setValue(flags);
    			else cpsr.setValueNoC(flags);
    			}
    			break;
    		case Arm.BIC: /* BIC Rd, Rn, Shifter_Operand If S=1, C=shifter_carry_out */
    			andw(r1, ~r2);
    			flags ^= CF.mask; // andw took C from ~r2; the shifter carry is bit 31 of r2
    			Registers[Rd].setValue(res);
    			if (S == 1) {
    				if (shift_amount > 0) cpsr.setValue(flags);
    				else cpsr.setValueNoC(flags);
    			}
    			break;
    		case Arm.EOR: /* EOR Rd, Rn, Shifter_Operand If S=1, C=shifter_carry_out */
    			xorw(r1, r2);
    			Registers[Rd].setValue(res);
    			if (S == 1) {
    				if (shift_amount > 0) cpsr.setValue(flags);
    				else cpsr.setValueNoC(flags);
    			}
    			break;
    		case Arm.TEQ: /* TEQ Rn, Shifter_Operand */
    			xorw(r1, r2);
    			if (S == 1) {
    				if (shift_amount > 0) cpsr.setValue(flags);
    				else cpsr.setValueNoC(flags);
    			}
    			break;
    		case Arm.MVN: /* MVN Rd, Shifter_Operand If S=1, C=shifter_carry_out */
    			Registers[Rd].setValue(~r2);
    			if (S == 1) {
    				// No helper computes the result here, so res is set by hand before N and Z are
    				// derived.
    				res = ~r2; PSZflagsw();
    				if (shift_amount > 0) cpsr.setValue(flags);
    				else cpsr.setValueNoC(flags);
    			}
    			break;
    		case Arm.MOV: /* MOV Rd, Shifter_Operand If S=1, C=shifter_carry_out */
    			Registers[Rd].setValue(r2);
    			if (S == 1) {
    				// movs with the PC as destination copies the saved status back into the
    				// current one, after the PC has already been loaded.
    				if (Rd == 15) cpsr.dosetValue(cpsr.getSpsrValue());
    				else {
    					res = r2; PSZflagsw();
    					if (shift_amount > 0) cpsr.setValue(flags);
    					else cpsr.setValueNoC(flags);
    				}
    			}
    			break;
    		case Arm.ORR: /* ORR Rd, Rn, Shifter_Operand If S=1, C=shifter_carry_out */
    			orw(r1, r2);
    			Registers[Rd].setValue(res);
    			if (S == 1) {
    				if (shift_amount > 0) cpsr.setValue(flags);
    				else cpsr.setValueNoC(flags);
    			}
    			break;
    		case Arm.CMP: /* CMP Rn, Shifter_Operand */
    			if (S == 0) {
    				// With S clear this is a movt: the same 16-bit immediate goes into the top
    				// half and Rd keeps its low half, so 0x00005678 with 0x1234 becomes
    				// 0x12345678.
    				int val = (0xf000 & word >>> 4) | (0xfff & word);
    				val = val << 16;
    				int tempreg = Registers[Rd].getValue();
    				tempreg = tempreg & ((1 << 16)- 1);
    				Registers[Rd].setValue(tempreg | val);
    			}
    			else {
    				subw(r1, r2);
    				// Comparisons always commit their flags, since they have no other effect.
    				cpsr.setValue(flags);
    			}
    			break;
    		case Arm.ADD: /* ADD Rd, Rn, Shifter_Operand */
    			addw(r1, r2);
    			Registers[Rd].setValue(res);
    			if (S == 1)	cpsr.setValue(flags);
    			break;
    		case Arm.ADC: /* ADC Rd, Rn, Shifter_Operand */
    			adcw(r1, r2);
    			Registers[Rd].setValue(res);
    			if (S == 1)	cpsr.setValue(flags);
    			break;
    		case Arm.SBC: /* SBC Rd, Rn, Shifter_Operand */
    			sbbw(r1, r2);
    			Registers[Rd].setValue(res);
    			if (S == 1)	cpsr.setValue(flags);
    			break;
    		case Arm.CMN: /* CMN Rn, Shifter_Operand */
    			addw(r1, r2);
    			// CMN, like CMP, always commits its flags.
    			cpsr.setValue(flags);
    			break;
    		case Arm.SUB: /* SUB Rd, Rn, Shifter_Operand */
    			subw(r1, r2);
    			Registers[Rd].setValue(res);
    			if (S == 1) cpsr.setValue(flags);
    			break;
    		case Arm.RSB: /* RSB Rd, Rn, Shifter_Operand */
    			// Reverse subtract swaps the operands, so the result is operand2 minus Rn, with
    			// the same carry rules.
    			subw(r2, r1);
    			Registers[Rd].setValue(res);
    			if (S == 1) cpsr.setValue(flags);
    			break;
    		case Arm.RSC: /* RSC Rd, Rn, Shifter_Operand */
    			sbbw(r2, r1);
    			Registers[Rd].setValue(res);
    			if (S == 1) cpsr.setValue(flags);
    			break;


    		}
    		break;

    	case BLOCKDATATRANSFER:
    		if (!verify_condition(instruction.cond)) break;
    		L = (byte) (1 & (byte) (word >>> 20));
    		W = (byte) (1 & (byte) (word >>> 21));
    		B = (byte) (1 & (byte) (word >>> 22));
    		U = (byte) (1 & (byte) (word >>> 23));
    		P = (byte) (1 & (byte) (word >>> 24));
    		Rn = (byte) (0xf & (byte) (word >>> 16)); /* base */

    		/* find out how many bytes will be transferred */
    		int
    		num_transferred = 0;
    		int xfered_pc = -1;
    		boolean rnpresent = false;
    		int bit = 1;
    		int i;
    		// num_transferred counts bytes, 4 per listed register; rnpresent records whether the
    		// base is in the list.
    		int m = word & 0x0000FFFF;
    		for (int j = 0; j < 16; j++) {
    			if ((m & bit)!=0) {  /* transfer this register */
    				num_transferred += 4;
    				if (xfered_pc == -1) xfered_pc = j;
    				if (j == Rn) rnpresent = true;
    			}
    			bit <<= 1;
    		}

    		// U, P and L choose one of eight modes. In every mode registers go in ascending order
    		// to ascending addresses, so the lowest register always sits at the lowest address.
    		switch ((U | (P << 1) | (L << 2))) {
    		case 0:  /* STMDA */
    			// Decrement-after starts at base - bytes + 4; with base 0x1000 and {r0,r1}, r0
    			// goes to 0xFFC, r1 to 0x1000, and write-back leaves 0xFF8.
    			i = Registers[Rn].getValue() - num_transferred + 4;
    			bit = 1;
    			// The loop covers r0 to r14, and afterwards bit equals 0x8000, the PC's bit, which
    			// is handled separately.
    			for (int j = 0; j < 15; j++) {
    				if ((word & bit)!=0) {
    					Memory.writeword(i, Registers[j].getValue());
    					i += 4;
    				}
    				bit <<= 1;
    			}
    			// The stored PC is the advanced PC plus 8, i.e. the instruction address plus 12.
    			if ((m & bit)!=0) Memory.writeword(i, Registers[15].getValue() + 8);
    			if (W == 1)  Registers[Rn].setValue(Registers[Rn].getValue() - num_transferred);
    			break;

    		case 1:  /* STMIA */
    			i = Registers[Rn].getValue();
    			bit = 1;

    			for (int j = 0; j < 15; j++) {
    				if ((word & bit)!=0) {
    					Memory.writeword(i, Registers[j].getValue());

    					i += 4;
    				}
    				bit <<= 1;
    			}
    			if ((word & bit)!=0)  Memory.writeword(i, Registers[15].getValue() + 8);
    			if (W == 1) Registers[Rn].setValue(Registers[Rn].getValue() + num_transferred);
    			break;

    		case 2:  /* STMDB */
    			// Decrement-before starts at base - bytes, so {r0,r1} from 0x1000 fills 0xFF8 and
    			// 0xFFC.
    			i = Registers[Rn].getValue() - num_transferred;
    			bit = 1;
    			for (int j = 0; j < 15; j++) {
    				if ((word & bit)!=0) {
    					Memory.writeword(i, Registers[j].getValue());
    					i += 4;
    				}
    				bit <<= 1;
    			}
    			if ((word & bit)!=0)  Memory.writeword(i, Registers[15].getValue() + 8);
    			if (W == 1) Registers[Rn].setValue(Registers[Rn].getValue() - num_transferred);
    			break;

    		case 3:  /* STMIB */
    			i = Registers[Rn].getValue() + 4;
    			bit = 1;
    			for (int j = 0; j < 15; j++) {
    				if ((word & bit)!=0) {
    					Memory.writeword(i, Registers[j].getValue());
    					i += 4;
    				}
    				bit <<= 1;
    			}
    			if ((word & bit)!=0) Memory.writeword(i, Registers[15].getValue() + 8);
    			if (W == 1) Registers[Rn].setValue(Registers[Rn].getValue() + num_transferred);
    			break;

    		case 4:  /* LDMDA */
    			i = Registers[Rn].getValue() - num_transferred + 4;
    			bit = 1;
    			for (int j = 0; j < 15; j++) {
    				if ((word & bit)!=0) {
    					Registers[j].setValue( (int) Memory.readword(i));
    					i += 4;
    				}
    				bit <<= 1;
    			}
    			if ((word & bit)!=0) Registers[15].setValue( (int) Memory.readword(i));
    			// Loads skip write-back when the base is in the list, so the loaded value
    			// survives.
    			if ((W == 1) && (rnpresent == false)) Registers[Rn].setValue(Registers[Rn].getValue() - num_transferred);
    			break;

    		case 5:  /* LDMIA */
    			i = Registers[Rn].getValue();
    			bit = 1;
    			for (int j = 0; j < 15; j++) {
    				if ((word & bit)!=0) {
    					Registers[j].setValue((int) Memory.readword(i));
    					i += 4;
    				}
    				bit <<= 1;
    			}
    			// The PC is loaded last, so the next step continues from the loaded address.
    			if ((word & bit)!=0) Registers[15].setValue((int) Memory.readword(i));
    			if ((W == 1) && (rnpresent == false)) Registers[Rn].setValue(Registers[Rn].getValue() + num_transferred);
    			break;

    		case 6:  /* LDMDB */
    			i = Registers[Rn].getValue() - num_transferred;
    			bit = 1;
    			for (int j = 0; j < 15; j++){
    				if ((word & bit)!=0) {
    					Registers[j].setValue((int) Memory.readword(i));
    					i += 4;
    				}
    				bit <<= 1;
    			}
    			if ((word & bit)!=0) Registers[15].setValue((int) Memory.readword(i));
    			if ((W == 1) && (rnpresent == false)) Registers[Rn].setValue(Registers[Rn].getValue() - num_transferred);
    			break;

    		case 7:  /* LDMIB */
    			i = Registers[Rn].getValue() + 4;
    			bit = 1;
    			for (int j = 0; j < 15; j++) {
    				if ((word & bit)!=0) {
    					Registers[j].setValue((int) Memory.readword(i));
    					i += 4;
    				}
    				bit <<= 1;
    			}
    			if ((word & bit)!=0) Registers[15].setValue((int) Memory.readword(i));
    			if ((W == 1) && (rnpresent == false)) Registers[Rn].setValue(Registers[Rn].getValue() + num_transferred);
    			break;
    		}
     		break;


    	case SOFTINTERRUPT:
    		if (!verify_condition(instruction.cond)) break;
    		{

    			// Hands the 24-bit comment field to IO.svc.
    			IO.svc(word & 0x00ffffff);
            }
    		break;

     	default:
    		// UNDEFINED and any other unhandled type stop execution at ip.
    		throw new BreakException("undefined instruction", ip);
    	}


    }







    public static void sim() throws BreakException, IOException {


   	 	// The PC is taken from ip, so anything that changes ip between steps redirects execution.
   	 	Registers[15].setValue((int) ip);



   	 	clock++;
   	 	// A scheduled command starting with q requests a stop; otherwise it holds a port and a
   	 	// value separated by a space, parsed by IO.read_integer and written with IO.outb.
   	 	if(IO.mapCmd.containsKey(clock))
   	 	{
   	 		String[] cc = IO.mapCmd.get(clock).split(" ");

   	 		if(IO.mapCmd.get(clock).charAt(0) == 'q')
   	        	jsim.stop = true;
   	 			else
   	 				IO.outb(IO.read_integer(cc[0]), (byte)IO.read_integer(cc[1]));

   	 	}



	    flags = cpsr.getValue();
	    int num;

	    if (IO.interruptQueue.peek() != null) {
	   		   num = IO.interruptQueue.peek();


	   		if ((num==7) && ((flags & FF.mask) == 0)) {
	    		num = IO.interruptQueue.remove();

	    		// Captured before the mode change so the saved copy holds the interrupted status.
	    		int tmpcpsr = cpsr.getValue();

	    		// The vector is the number times 4, so 7 goes to 0x1C and 6 to 0x18; lr receives
	    		// the address of the instruction that had not yet run.
	    		ip = num<<2;
	    		int returnAddress = Registers[15].getValue();

	    		setProcessorMode("fiq");

	    		Registers[15].setValue(num<<2);
	    		Registers[14].setValue(returnAddress);
	    		cpsr.setSpsrValue(tmpcpsr);

	    		int tmp = cpsr.getValue();
	    		 // FIQ entry masks both IRQ and FIQ; IRQ entry below masks only IRQ.
	    		 tmp |= IF.mask;
	    		 tmp |= FF.mask;

	    		cpsr.dosetValue(tmp);
	    		// The first handler instruction runs in this same call, and the stop check is
	    		// skipped on this path.
	    		execute_at_ip();
	    		ip = Registers[15].getValue();
	    		return;
	    	}

	    	if ((num==6) && ((flags & IF.mask) == 0)) {
	    		num = IO.interruptQueue.remove();
	    		int tmpcpsr = cpsr.getValue();

	    		ip = num<<2;
	    		int returnAddress = Registers[15].getValue();

	    		setProcessorMode("irq");

	    	 	Registers[15].setValue(num<<2);
	    	 	Registers[14].setValue(returnAddress);
	    	 	cpsr.setSpsrValue(tmpcpsr);

	    	 	int tmp = cpsr.getValue();
	    	 	tmp |= IF.mask;

	    	 	cpsr.dosetValue(tmp);
	    	 	execute_at_ip();
	    	 	ip = Registers[15].getValue();
	    	 	return;
		    }
	     }

	 	// A pending stop is reported with the current PC before anything runs.
	 	if(jsim.stop) {
	 		throw new BreakException("STOPPED",Registers[15].getValue());
	 	}

		execute_at_ip();
		// Copies the new PC back so the next sim call resumes there.
		ip = Registers[15].getValue();

	}



}
