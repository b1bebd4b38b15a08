@ Test program for instruction results: a conditional call, then sbc, umlal, smlal and msr with
@ an immediate, each leaving its result in registers that the test reads after the exit.
@ Build: arm-none-eabi-as -o alu.o alu.s && arm-none-eabi-ld -Ttext=0 -o alu.elf alu.o
        .text
        .global _start
_start: mov     r0, #0
        cmp     r0, r0          @ Z set
        bleq    sub             @ 0x08: a taken conditional call
        adds    r1, r0, r0      @ C clear
        sbcs    r1, r0, r0      @ 0 - 0 - 1 = -1 borrows: C stays clear
        mrs     r2, cpsr        @ N only: r2 800000d3
        mvn     r3, #0
        mov     r4, #1
        mov     r5, #1
        umlal   r3, r4, r5, r5  @ 0x1ffffffff + 1: r4:r3 00000002:00000000
        mvn     r6, #0
        mov     r8, #0
        smlal   r6, r8, r5, r5  @ 0xffffffff + 1: r8:r6 00000001:00000000
        msr     cpsr_f, #0xf0000000
        mrs     r9, cpsr        @ N Z C V: r9 f00000d3
        mov     r7, #1          @ exit
        svc     #0x55

sub:    mov     pc, lr
