import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A 32-bit little-endian ARM ELF executable, read whole from its file. load puts each PT_LOAD
 * segment into memory, the pc at the entry point and the named symbols of .symtab into the
 * user symbols.
 */
class ELF {
  private static final int PT_LOAD = 1, SHT_SYMTAB = 2, STT_SECTION = 3, STT_FILE = 4;
  private static final int EM_ARM = 40, ET_EXEC = 2;

  private ByteBuffer data;

  ELF(String filename) throws IOException {
    data = ByteBuffer.wrap(Files.readAllBytes(Paths.get(filename))).order(ByteOrder.LITTLE_ENDIAN);
    // magic, 32-bit class, little-endian data, executable type, ARM machine
    if (data.limit() < 52 || data.getInt(0) != 0x464c457f || data.get(4) != 1 || data.get(5) != 1
        || data.getShort(16) != ET_EXEC || data.getShort(18) != EM_ARM)
      throw new IOException("not a 32-bit little-endian ARM ELF executable: " + filename);
  }

  // unsigned 32-bit field
  private long word(int offset) {
    return data.getInt(offset) & jsim.MASK_32_BITS;
  }

  private int half(int offset) {
    return data.getShort(offset) & 0xffff;
  }

  // zero-terminated name at offset in a string table
  private String name(int offset) {
    StringBuilder sb = new StringBuilder();
    while (data.get(offset) != 0)
      sb.append((char) data.get(offset++));
    return sb.toString();
  }

  static void load(ELF elf) throws IOException, BreakException {
    int phoff = (int) elf.word(0x1c), phentsize = elf.half(0x2a), phnum = elf.half(0x2c);
    for (int i = 0; i < phnum; i++) {
      int ph = phoff + i * phentsize;
      if (elf.word(ph) != PT_LOAD) continue;
      int offset = (int) elf.word(ph + 4);
      long vaddr = elf.word(ph + 8), filesz = elf.word(ph + 16), memsz = elf.word(ph + 20);
      // bytes past the file size, up to the memory size, are zeroed
      for (long j = 0; j < memsz; j++)
        Memory.dowritebyte(vaddr + j, j < filesz ? elf.data.get(offset + (int) j) : 0);
    }

    long entry = elf.word(0x18);
    Arm.ip = entry;
    Arm.Registers[15].setValue((int) entry);

    int shoff = (int) elf.word(0x20), shentsize = elf.half(0x2e), shnum = elf.half(0x30);
    for (int i = 0; i < shnum; i++) {
      int sh = shoff + i * shentsize;
      if (elf.word(sh + 4) != SHT_SYMTAB) continue;
      int symoff = (int) elf.word(sh + 16), symsize = (int) elf.word(sh + 20);
      int strtab = (int) elf.word(shoff + (int) elf.word(sh + 24) * shentsize + 16);
      for (int sym = symoff; sym < symoff + symsize; sym += 16) {
        int type = elf.data.get(sym + 12) & 0xf;
        String name = elf.name(strtab + (int) elf.word(sym));
        // section and file symbols, and the $a/$d mapping symbols, are not user symbols
        if (name.equals("") || name.startsWith("$") || type == STT_SECTION || type == STT_FILE)
          continue;
        long value = elf.word(sym + 4);
        jsim.UserSymbols.put(name, value);
        jsim.UserSymbolsInv.put(value, name);
      }
    }
  }
}
