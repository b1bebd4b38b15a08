@ armsim example: console services, a subroutine call and exit.
@ Build: arm-none-eabi-as -o hello.o hello.s && arm-none-eabi-ld -Ttext=0 -o hello.elf hello.o
        .text
        .global _start
_start:
        b       main            @ 0x00 reset
        b       .               @ 0x04 undefined
        b       svc_handler     @ 0x08 svc other than #0x55
        b       .               @ 0x0c
        b       .               @ 0x10
        b       .               @ 0x14
        b       .               @ 0x18 irq
        b       .               @ 0x1c fiq

main:   ldr     sp, =0x80000
        mov     r1, #6
        bl      square
        mov     r2, r0
        mov     r1, #6
        ldr     r0, =result     @ printf: r0 format, r1-r3 arguments
        mov     r7, #0x21
        svc     #0x55
        mov     r0, #1          @ write(1, prompt, len)
        ldr     r1, =prompt
        mov     r2, #(prompt_end - prompt)
        mov     r7, #4
        svc     #0x55
        mov     r0, #0          @ read(0, buffer, 32)
        ldr     r1, =buffer
        mov     r2, #32
        mov     r7, #3
        svc     #0x55
        mov     r2, r0          @ echo what was read
        ldr     r1, =buffer
        mov     r0, #1
        mov     r7, #4
        svc     #0x55
        mov     r1, #'\n'       @ putc
        mov     r7, #0x22
        svc     #0x55
        svc     #1              @ to the supervisor handler and back
        mov     r7, #1          @ exit
        svc     #0x55

square: mul     r0, r1, r1
        mov     pc, lr

svc_handler:
        ldr     r0, =insvc
        mov     r7, #0x21
        svc     #0x55
        movs    pc, lr

result: .asciz "%d squared is %d\n"
insvc:  .asciz "in supervisor mode\n"
prompt: .ascii "type a word: "
prompt_end:
        .align 2
        .ltorg
        .data
buffer: .space 32
