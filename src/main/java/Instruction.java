/**
 * Holds the decoded fields of one instruction. Which fields mean anything depends on type.
 */
class Instruction
{
	// ici on a les differents types d'instruction possibles
	public Arm.instrType type;

	public byte typea;

	// on definit les differents champs a etre utilises
	public byte cond;
	
	// ALU instruction
	public byte opcode;
	public byte rn, rd, rs, rm, shift, rotate, imm, I, S;
	public int offset, SH;
	
	// Single data transfer instruction
	public byte L, P, U, B, A, W;

	// other fields
	public int word;
	public byte code, reg1, reg2, imm8;
	public long imm32;
}
