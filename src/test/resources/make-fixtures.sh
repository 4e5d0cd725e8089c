#!/bin/sh
# Makes app.elf (an i386 executable) and app.soar (a SOAR unit) with GNU binutils on x86.
# i386's type-1 REL relocation is R_SOAR_SymPlusAddend, so only e_machine is patched to 0x2100.
set -e
cd "$(dirname "$0")"
printf '.globl _start, foo, bar, buf\n.text\n_start: movl $1, %%eax\nint $0x80\n.data\nfoo: .long 0x11111111\nbar: .long 0x22222222\nlocal: .long 3\n.bss\nbuf: .space 16\n' > app.s
printf '.section .debug.soar,"",@progbits\n.long foo + 4\n.long bar\n.long missing + 8\n.long X_method_y\n' > soar.s
as --32 -o app.o app.s
ld -m elf_i386 -e _start -o app.elf app.o
as --32 -o app.soar soar.s
printf '\000\041' | dd of=app.soar bs=1 seek=18 conv=notrunc 2>/dev/null
rm app.s soar.s app.o
