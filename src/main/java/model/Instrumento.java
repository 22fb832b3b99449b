/*
 * Abstract base for on-screen tools chained through proximo; subclasses handle hit tests,
 * highlighting, select, operate and release events, and drawing.
 */
package model;

import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;

import java.awt.Graphics;

import view.Tela;

abstract public class Instrumento {
  public Instrumento proximo;
  Tela sistema;
  
  public abstract boolean posicaoDentro(Posicao pos);
  public abstract void seleciona(EventoSelecao evento);
  public abstract void opera(EventoOperacao evento);
  public abstract void libera(Evento evento);
  public abstract void desenha(Graphics g); 
  public abstract boolean destaca(Posicao pos);
};
